/*
 * Lists the icon kinds getWeatherIcon can return, each tied to one drawable resource id.
 */
package com.solrania.appwidget.entity

import com.solrania.appwidget.R

/**
 * iconId is an Android R.drawable id, not an image, so it must be resolved against the app's
 * resources; several condition names can share one constant, such as clear and hot both giving
 * Sunny.
 */
enum class WeatherCondition(val iconId: Int) {
    Sunny(R.drawable.icon_weather_sunny),
    Cloudy(R.drawable.icon_weather_cloudy),
    PartlyCloudy(R.drawable.icon_weather_cloudy_part),
    Dust(R.drawable.icon_weather_dust),
    Fog(R.drawable.icon_weather_fog),
    Haze(R.drawable.icon_weather_haze),
    ScatteredThunderstorms(R.drawable.icon_weather_thunderstorm),
    Smoke(R.drawable.icon_weather_smoke),
    Windy(R.drawable.icon_weather_wind),
    Drizzle(R.drawable.icon_weather_drizzle),
    HeavyRain(R.drawable.icon_weather_heavy),
    Rain(R.drawable.icon_weather_rain),
    Snow(R.drawable.icon_weather_snow),
    Sleet(R.drawable.icon_weather_sleet),
    Blizzard(R.drawable.icon_weather_blizzard),
    Hail(R.drawable.icon_weather_hail),
    Hurricane(R.drawable.icon_weather_hurricane),
    TropicalStorm(R.drawable.icon_weather_tropical_storm)
}
