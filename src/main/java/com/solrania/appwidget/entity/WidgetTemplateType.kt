package com.solrania.appwidget.entity

import com.solrania.appwidget.R

enum class WidgetTemplateType {
    VerySad, Chat, Steal, Sad, TaskComplete, TaskUnComplete, WeatherSun, WeatherRain, WeatherSnow, WeatherCloud, WeatherBad, WorkNormal,Hosting,Normal;

    /**
     * Returns the background layers: one image for most templates, sky then ground for WorkNormal
     * and Normal.
     */
    fun backgroundIds(furnitureIds: String?): Array<Int> = when (this) {
        VerySad -> arrayOf(R.drawable.background_very_sad)
        Chat -> arrayOf(R.drawable.background_chat)
        Steal -> arrayOf(R.drawable.background_steal)
        Sad -> arrayOf(R.drawable.background_sad)
        TaskComplete -> arrayOf(2131230948)
        TaskUnComplete -> arrayOf(2131230949)
        WeatherSun -> arrayOf(2131230955)
        WeatherRain -> arrayOf(2131230953)
        WeatherSnow -> arrayOf(2131230954)
        WeatherCloud -> arrayOf(2131230952)
        WeatherBad -> arrayOf(2131230951)
        Hosting -> arrayOf(2131230944)
        WorkNormal, Normal -> if(furnitureIds == null) {
            arrayOf(2131230945)
        } else {
            // The first furniture id known as a sky and the first known as a ground pick the layers
            val furnitureIdArray = furnitureIds.split(",")
            val skyId = furnitureIdArray.firstOrNull { skyMap.containsKey(it)}
            val sky = skyId?.let { skyMap[it] } ?: 2131231001
            val groundId = furnitureIdArray.firstOrNull { groundMap.containsKey(it)}
            val ground = groundId?.let { groundMap[it] }?: R.drawable.ground_indoor
            arrayOf(sky, ground)
        }
    }

    /**
     * Only Hosting adds a foreground layer; every other template returns an empty array.
     */
    fun getForegroundIds() : Array<Int> = when(this) {
        Hosting -> arrayOf(
            2131231002
        )
        else -> arrayOf()
    }
}
