package com.solrania.appwidget.entity

import G4.SerializedName
import android.content.Context
import d1.h_2
import d1.l_2
import java.io.File

/**
 * Properties map to snake_case JSON keys, so renaming a property keeps the file format.
 */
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
                // This is the same folder as the task file; only current_user.json is read from
                // it.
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
                return SerialUtils.gson.b(User::class.java, content)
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
