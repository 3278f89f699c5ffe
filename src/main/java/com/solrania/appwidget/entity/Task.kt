/*
 * Holds a daily exp count and limit read from task.json under filesDir/Solrania/widget, and rates
 * progress against that limit. loadFromFile logs through Kermit and returns null when the file is
 * missing or cannot be read or parsed, so callers must handle a null Task.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName
import android.content.Context
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.io.File

data class Task(
    @SerializedName("day_exp")
    val dayExp: Int,
    @SerializedName("day_limit")
    val dayLimit: Int
) {
    fun shouldDisplayComplete(): Boolean {
        // Complete means 80% of the limit or more: with dayLimit 10, a dayExp of 8 qualifies and 7
        // does not.
        return dayExp >= dayLimit * 0.8
    }

    fun shouldDisplayUnComplete(): Boolean {
        // Below 40% counts as uncomplete, so with dayLimit 10 a dayExp from 4 to 7 makes both
        // checks false.
        return dayExp < dayLimit * 0.4
    }

    companion object {
        const val FILE_NAME = "task.json"
        fun loadFromFile(context: Context): Task? {
            try {
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    // Only log when the configured minimum severity allows it
                    val logger = Logger
                    if (logger.config.minSeverity <= Severity.Info) {
                        logger.processLog(Severity.Info, "", null, "File not exist: $FILE_NAME.")
                    }
                    return null
                }
                val content = file.readText()
                return SerialUtils.gson.fromJson(content, Task::class.java)
            } catch (e: Exception) {
                val logger = Logger
                if (logger.config.minSeverity <= Severity.Error) {
                    logger.processLog(Severity.Error, "", e, "loadFromFile error fileName: $FILE_NAME ${e.message}")
                }
            }
            return null
        }
    }
}
