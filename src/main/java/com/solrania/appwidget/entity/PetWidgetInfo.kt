package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName as b_2

import android.content.Context

import java.io.IOException

data class PetWidgetInfo(
    @b_2("pet")
    val petInfo: PetInfo,
    val plant: Plant?,
    val task: Task?,
    @b_2("last_msg")
    val lastMessage: LastMessage? = null,
    val weatherInfo: WidgetWeatherInfo? = null,
    var unstable: Int = 0,
) {
    companion object {
        fun loadFromFile(context: Context): PetWidgetInfo? {
            // Only the first stored pet is used. A missing or empty pet list gives null, while the
            // other parts may each be null.
            return PetInfo.loadFromFile(context)?.firstOrNull()?.let { petInfo ->
                PetWidgetInfo(
                    petInfo = petInfo,
                    plant = Plant.loadFromFile(context),
                    task = Task.loadFromFile(context),
                    lastMessage = LastMessage.loadFromFile(context),
                    weatherInfo = WidgetWeatherInfo.loadFromFile(context),
                )
            }
        }

        @Throws(IOException::class)
        fun saveToFile(context: Context, petWidgetInfo: PetWidgetInfo) {
            // Parts are written one by one, so an IOException leaves earlier files already
            // written. unstable is not saved and reloads as 0.
            PetInfo.saveToFile(context, listOf(petWidgetInfo.petInfo))
            SerialUtils.saveToFile(context, petWidgetInfo.plant, "plant.json")
            SerialUtils.saveToFile(context, petWidgetInfo.task, "task.json")
            SerialUtils.saveToFile(context, petWidgetInfo.lastMessage, "last_message.json")
            SerialUtils.saveToFile(context, petWidgetInfo.weatherInfo, "weather_info.json")
        }
    }
}
