/*
 * Holds the widget's last message and loads it from last_message.json under
 * filesDir/Solrania/widget using Gson. JSON keys match the field names directly.
 */
package com.solrania.appwidget.entity

import android.content.Context
import logging.Logging
import java.io.File

data class LastMessage(
    val ctime: Long,
    val msg: String,
) {
    companion object {
        const val FILE_NAME = "last_message.json"

        /**
         * Returns null when the file is missing or when reading or parsing throws; errors are
         * logged, not rethrown.
         */
        fun loadFromFile(context: Context): LastMessage? {
            return try {
                // Same directory as the other widget JSON files.
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    Logging.instance.i("","File not exist: $FILE_NAME.")
                    null
                } else {
                    val jsonStr = file.readText()
                    SerialUtils.gson.fromJson(jsonStr, LastMessage::class.java)
                }
            } catch (e: Exception) {
                Logging.instance.e("","loadFromFile error fileName: $FILE_NAME ${e.message}", e)
                null
            }
        }
    }
}
