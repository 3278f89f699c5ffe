package com.solrania.appwidget.entity

import G4.b_2
import W7.f_2
import android.content.Context
import d1.h_2
import d1.l_2
import java.io.File

data class WidgetWeatherInfo(
    @b_2("temp_min")
    val minTemperature: Float,

    @b_2("temp_max")
    val maxTemperature: Float,

    @b_2("condition")
    val condition: String,
) {
    companion object {
        const val FILE_NAME = "weather_info.json"

        /**
         * Same contract as the config loader. It returns null for a missing file or any exception,
         * and logs the failure instead of throwing.
         */
        fun loadFromFile(context: Context): WidgetWeatherInfo? {
            var info: WidgetWeatherInfo? = null
            try {
                // Resolves to <filesDir>/Solrania/widget/weather_info.json.
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    val logger = h_2.b
                    if (logger.a().a() <= l_2.Info) {
                        logger.c(l_2.Info, "", "File not exist: $FILE_NAME.", null)
                    }
                } else {
                    val settingsString = f_2.z(file)
                    info = SerialUtils.gson.b(WidgetWeatherInfo::class.java, settingsString)
                }
            } catch (e: Exception) {
                val logger = h_2.b
                if (logger.a().a() <= l_2.Error) {
                    logger.c(l_2.Error, "", "loadFromFile error fileName: $FILE_NAME ${e.message}", e)
                }
            }
            return info
        }
    }
}
