/*
 * Reads a user record from current_user.json under filesDir/Solrania/widget and parses it into
 * User. Each SerializedName annotation binds a property to a snake_case JSON key. Loading follows
 * the same steps as Task: a missing file is logged at Info and gives null. Any exception from
 * reading or parsing is logged at Error with the exception attached, and also gives null.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName
import android.content.Context
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.io.File

data class User(
    @SerializedName("master_name")
    val masterName: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("pet_id")
    val petId: String,
    @SerializedName("pet_name")
    val petName: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("furniture_ids")
    val furnitureIds: String
) {

    companion object {
        const val FILE_NAME = "current_user.json"
        fun loadFromFile(context: Context): User? {
            try {
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    // Only log when the configured minimum severity allows it
                    val logger = Logger
                    // Kermit severities are ordered from Verbose up to Assert, so this passes only
                    // when the configured minimum is Info or lower.
                    if (logger.config.minSeverity <= Severity.Info) {
                        logger.processLog(Severity.Info, "", null, "File not exist: $FILE_NAME.")
                    }
                    return null
                }
                val content = file.readText()
                return SerialUtils.gson.fromJson(content, User::class.java)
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
