/*
 * Names the widget templates and resolves each to drawable resource ids for its background and
 * foreground. Most templates have one fixed background image. WorkNormal and Normal instead build
 * a sky and ground pair from the furniture ids passed to backgroundIds.
 */
package com.solrania.appwidget.entity

import com.solrania.appwidget.R

enum class WidgetTemplateType {
    VerySad, Chat, Steal, Sad, TaskComplete, TaskUnComplete, WeatherSun, WeatherRain, WeatherSnow, WeatherCloud, WeatherBad, WorkNormal,Hosting,Normal;

    fun backgroundIds(furnitureIds: String?): Array<Int> = when (this) {
        VerySad -> arrayOf(R.drawable.background_very_sad)
        Chat -> arrayOf(R.drawable.background_chat)
        Steal -> arrayOf(R.drawable.background_steal)
        Sad -> arrayOf(R.drawable.background_sad)
        TaskComplete -> arrayOf(R.drawable.background_task_complete)
        TaskUnComplete -> arrayOf(R.drawable.background_task_uncomplete)
        WeatherSun -> arrayOf(R.drawable.background_weather_sun)
        WeatherRain -> arrayOf(R.drawable.background_weather_rain)
        WeatherSnow -> arrayOf(R.drawable.background_weather_snow)
        WeatherCloud -> arrayOf(R.drawable.background_weather_cloud)
        WeatherBad -> arrayOf(R.drawable.background_weather_bad)
        Hosting -> arrayOf(R.drawable.background_hosting)
        // A null furnitureIds gives the single default background, while any non-null string, even
        // one naming no known furniture, gives two ids.
        WorkNormal, Normal -> if(furnitureIds == null) {
            arrayOf(R.drawable.background_normal)
        } else {
            // The first furniture id known as a sky and the first known as a ground pick the layers
            val furnitureIdArray = furnitureIds.split(",")
            // Ids must match map keys exactly after splitting on commas, with no trimming; when
            // none matches, default_sky and ground_indoor are used, and later matching ids are
            // ignored.
            val skyId = furnitureIdArray.firstOrNull { skyMap.containsKey(it)}
            val sky = skyId?.let { skyMap[it] } ?: R.drawable.default_sky
            val groundId = furnitureIdArray.firstOrNull { groundMap.containsKey(it)}
            val ground = groundId?.let { groundMap[it] }?: R.drawable.ground_indoor
            arrayOf(sky, ground)
        }
    }

    /**
     * Only Hosting has a foreground; every other template returns an empty array.
     */
    fun getForegroundIds() : Array<Int> = when(this) {
        Hosting -> arrayOf(
            R.drawable.foreground_hosting
        )
        else -> arrayOf()
    }
}
