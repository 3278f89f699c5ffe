/*
 * Gives each pet pose (mood, weather, work, chat, day care) a file-name stem and a frame count,
 * and turns each pose into an array of image files. The companion groups the poses that callers
 * choose among at random.
 */
package com.solrania.appwidget.entity

import java.io.File

sealed class PetStatusImages private constructor(val name: String, val count: Int) {

    data object Hungry : PetStatusImages("hungry", 2)

    data object Stray : PetStatusImages("stray", 2)
    data object SadHungry : PetStatusImages("sadHungry", 2)
    data object Sad : PetStatusImages("sad", 2)
    data object Angry : PetStatusImages("angry", 2)

    data object Beg1 : PetStatusImages("beg1", 2)
    data object Beg2 : PetStatusImages("beg2", 2)

    data object Happy1 : PetStatusImages("happy1", 2)
    data object Happy2 : PetStatusImages("happy2", 2)
    data object Happy3 : PetStatusImages("happy3", 2)

    data object WeatherNormal : PetStatusImages("weatherNormal", 2)
    data object WeatherRainSnow : PetStatusImages("weatherRainSnow", 2)
    data object WeatherCloudy : PetStatusImages("weatherCloudy", 2)
    data object WeatherSevere : PetStatusImages("weatherSevere", 2)

    data object WorkNormal : PetStatusImages("workNormal", 2)
    data object MissionFailed : PetStatusImages("missionFailed", 2)
    data object MissionComplete : PetStatusImages("missionComplete", 2)

    data object ChatGoodNews : PetStatusImages("chatGoodNews", 2)

    data object Hosting1 : PetStatusImages("dayCareBall", 2)
    data object Hosting2 : PetStatusImages("dayCareToy", 2)
    data object Hosting3 : PetStatusImages("dayCareMusical", 2)

    companion object {
        /**
         * These arrays are built once, when the companion is initialized. Each element is its own
         * array instance, separate from any array a later imageFiles call returns.
         */
        val happyImages: Array<Array<File>> = arrayOf(Happy1.imageFiles, Happy2.imageFiles, Happy3.imageFiles)
        val begImages: Array<Array<File>> = arrayOf(Beg1.imageFiles, Beg2.imageFiles)
        val hostingImages: Array<Array<File>> = arrayOf(Hosting1.imageFiles, Hosting2.imageFiles, Hosting3.imageFiles)
    }

    /**
     * This is a getter, not a stored field, so every access builds a new array. For Hungry (stem
     * "hungry", count 2) it calls imageFile with "img_hungry_0.png" and then "img_hungry_1.png".
     * Callers that compare these arrays must use contentEquals, because two calls never return the
     * same array instance.
     */
    val imageFiles get() = Array(count) {
        imageFile("img_${name}_$it.png")
    }
}
