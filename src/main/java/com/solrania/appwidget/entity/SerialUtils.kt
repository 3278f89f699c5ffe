/*
 * Converts widget objects to and from JSON files under the app's files directory. Loading and
 * saving share one Gson instance that has enum adapters falling back to defaults. Loading turns
 * errors into null, while saving lets IO failures propagate.
 */
package com.solrania.appwidget.entity

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import android.content.Context
import com.mellalix.im.kit.proto.ChatType
import logging.Logging
import java.io.File
import java.io.IOException

object SerialUtils {
    const val DIR = "/Solrania/widget"

    /**
     * Each registered enum reads back as its named default when the stored ordinal is unknown.
     */
    val gson: Gson = GsonBuilder().apply {
        registerTypeAdapter(PetStatus::class.java, SafeEnumAdapter(PetStatus.AT_HOME))
        registerTypeAdapter(ChatType::class.java, SafeEnumAdapter(ChatType.unknown))
        registerTypeAdapter(PetMoodStatus::class.java, SafeEnumAdapter(PetMoodStatus.NORMAL))
    }.create()

    /**
     * Reified so that T::class.java is available at each call site, and a missing file or any read
     * or parse failure gives null.
     */
    inline fun <reified T : Any> loadFromFile(context: Context, fileName: String): T? {
        return try {
            val file = File(context.filesDir.absolutePath + DIR, fileName)
            if (!file.exists()) {
                Logging.i("File not exist: $fileName.")
                null
            } else {
                gson.fromJson(file.readText(), T::class.java)
            }
        } catch (e: Exception) {
            Logging.e("loadFromFile error fileName: $fileName ${e.message}", e)
            null
        }
    }

    @Throws(IOException::class)
    fun <T> saveToFile(context: Context, data: T, fileName: String) {
        val content = gson.toJson(data)
        // This replaces the whole file, and creates the widget directory when it is missing.
        File(context.filesDir.absolutePath + DIR, fileName).apply { parentFile?.mkdirs() }.writeText(content)
    }
}
