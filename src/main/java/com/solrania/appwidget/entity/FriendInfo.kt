/*
 * Holds the friend record shown by the widget, read with Gson from a JSON file under the app's
 * files directory. The JSON keys user_id and display_name map to the two fields.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName
import android.content.Context
import logging.Logging
import java.io.File

data class FriendInfo(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("display_name")
    val displayName: String,
) {
    companion object {
        /**
         * File name inside filesDir/Solrania/widget, also used in log messages.
         */
        const val FILE_NAME = "visiting_friend.json"

        /**
         * Reads filesDir/Solrania/widget/visiting_friend.json. A missing file or any exception
         * while reading or parsing gives null; errors are logged and never thrown.
         */
        fun loadFromFile(context: Context): FriendInfo? {
            return try {
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    Logging.instance.i("","File not exist: $FILE_NAME.")
                    null
                } else {
                    val jsonStr = file.readText()
                    // Gson can return null for empty file content, and it skips Kotlin's non-null
                    // checks, so fields missing from the JSON may come back null.
                    SerialUtils.gson.fromJson(jsonStr, FriendInfo::class.java)
                }
            } catch (e: Exception) {
                Logging.instance.e("","loadFromFile error fileName: $FILE_NAME ${e.message}", e)
                null
            }
        }
    }
}
