/*
 * Holds the widget's weather settings read from a JSON file: an is_open flag, an optional
 * longitude and latitude, and a Fahrenheit flag, each mapped by its serialized key. loadFromFile
 * reads <filesDir>/Solrania/widget/weather.json, parses it with the shared Gson instance and
 * returns null instead of throwing when the file is absent or unreadable.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName
import android.content.Context
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.io.File

data class WidgetWeatherConfig(
    @SerializedName("is_open")
    val isOpen: Boolean,

    @SerializedName("select_longitude")
    val longitude: Float?,

    @SerializedName("select_latitude")
    val latitude: Float?,
    @SerializedName("use_fahrenheit")
    val useFahrenheit: Boolean,
) {

    companion object {
        private const val FILE_NAME = "weather.json"

        /**
         * Returns null in two cases. If the file does not exist, it logs at Info. If reading or
         * parsing throws, it logs at Error with the exception. Otherwise it returns whatever Gson
         * produced.
         */
        fun loadFromFile(context: Context): WidgetWeatherConfig? {
            var config: WidgetWeatherConfig? = null
            try {
                // Resolves to <filesDir>/Solrania/widget/weather.json.
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    val logger = Logger
                    // Checking minSeverity first means no log record is built when Info messages
                    // are filtered out.
                    if (logger.config.minSeverity <= Severity.Info) {
                        logger.processLog(Severity.Info, "", null, "File not exist: $FILE_NAME.")
                    }
                } else {
                    val settingsString = file.readText()
                    config = SerialUtils.gson.fromJson(settingsString, WidgetWeatherConfig::class.java)
                }
            } catch (e: Exception) {
                val logger = Logger
                if (logger.config.minSeverity <= Severity.Error) {
                    logger.processLog(Severity.Error, "", e, "loadFromFile error fileName: $FILE_NAME ${e.message}")
                }
            }
            return config
        }
    }
}
