package com.solrania.appwidget.entity

import G4.b_2
import W7.f_2
import android.content.Context
import d1.h_2
import d1.l_2
import java.io.File

data class WidgetWeatherConfig(
    @b_2("is_open")
    val isOpen: Boolean,

    @b_2("select_longitude")
    val longitude: Float?,

    @b_2("select_latitude")
    val latitude: Float?,
    @b_2("use_fahrenheit")
    val useFahrenheit: Boolean,
) {

    companion object {
        private const val FILE_NAME = "weather.json"

        /**
         * Returns null when the file is missing or when reading or parsing throws. Both cases are
         * only logged, never rethrown, so callers must handle null.
         */
        fun loadFromFile(context: Context): WidgetWeatherConfig? {
            var config: WidgetWeatherConfig? = null
            try {
                // Resolves to <filesDir>/Solrania/widget/weather.json.
                val file = File(context.filesDir.absolutePath + "/Solrania/widget", FILE_NAME)
                if (!file.exists()) {
                    val logger = h_2.b
                    if (logger.a().a() <= l_2.Info) {
                        logger.c(l_2.Info, "", "File not exist: $FILE_NAME.", null)
                    }
                } else {
                    val settingsString = f_2.z(file)
                    config = SerialUtils.gson.b(WidgetWeatherConfig::class.java, settingsString)
                }
            } catch (e: Exception) {
                val logger = h_2.b
                if (logger.a().a() <= l_2.Error) {
                    logger.c(l_2.Error, "", "loadFromFile error fileName: $FILE_NAME ${e.message}", e)
                }
            }
            return config
        }
    }
}
