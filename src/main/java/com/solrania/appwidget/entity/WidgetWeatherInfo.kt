/*
 * Models a weather reading for the widget: a minimum temperature, a maximum temperature and a
 * condition string, keyed by the JSON names temp_min, temp_max and condition. loadFromFile takes
 * the same path as the weather config loader, but reads weather_info.json in the same directory.
 * Unlike that loader, this class makes its file name constant public.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName
import android.content.Context
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.io.File

data class WidgetWeatherInfo(
    @SerializedName("temp_min")
    val minTemperature: Float,

    @SerializedName("temp_max")
    val maxTemperature: Float,

    @SerializedName("condition")
    val condition: String,
) {
    companion object {
        const val FILE_NAME = "weather_info.json"

        /**
         * Callers must handle null. It is returned when the file is missing and when any Exception
         * from the read or from Gson is caught. Apart from the Error log, a malformed file
         * therefore looks the same as an absent one.
         */
        fun loadFromFile(context: Context): WidgetWeatherInfo? {
            var info: WidgetWeatherInfo? = null
            try {
                // Resolves to <filesDir>/Solrania/widget/weather_info.json.
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    val logger = Logger
                    if (logger.config.minSeverity <= Severity.Info) {
                        logger.processLog(Severity.Info, "", null, "File not exist: $FILE_NAME.")
                    }
                } else {
                    val settingsString = file.readText()
                    info = SerialUtils.gson.fromJson(settingsString, WidgetWeatherInfo::class.java)
                }
            } catch (e: Exception) {
                val logger = Logger
                if (logger.config.minSeverity <= Severity.Error) {
                    logger.processLog(Severity.Error, "", e, "loadFromFile error fileName: $FILE_NAME ${e.message}")
                }
            }
            return info
        }
    }
}
