package com.solrania.appwidget.entity

import G4.SerializedName
import android.content.Context
import d1.h_2
import d1.l_2
import java.io.File

data class Task(
    @SerializedName("day_exp")
    val dayExp: Int,
    @SerializedName("day_limit")
    val dayLimit: Int
) {
    fun shouldDisplayComplete(): Boolean {
        // With dayLimit 10 this holds from dayExp 8 up; the Double product is never rounded.
        return dayExp >= dayLimit * 0.8
    }

    fun shouldDisplayUnComplete(): Boolean {
        // With dayLimit 10 this holds below 4, so dayExp 4 to 7 passes neither check.
        return dayExp < dayLimit * 0.4
    }

    companion object {
        const val FILE_NAME = "task.json"
        fun loadFromFile(context: Context): Task? {
            try {
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    // Only log when the configured minimum severity allows it
                    val logger = h_2.b
                    if (logger.a().a() <= l_2.Info) {
                        logger.c(l_2.Info, "", "File not exist: $FILE_NAME.", null)
                    }
                    return null
                }
                val content = file.readText()
                return SerialUtils.gson.b(Task::class.java, content)
            } catch (e: Exception) {
                val logger = h_2.b
                if (logger.a().a() <= l_2.Error) {
                    logger.c(l_2.Error, "", "loadFromFile error fileName: $FILE_NAME ${e.message}", e)
                }
            }
            return null
        }
    }
}
