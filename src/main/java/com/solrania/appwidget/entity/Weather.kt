/*
 * Maps a weather condition name to an icon (WeatherCondition) and, separately, to a widget
 * background template (WidgetTemplateType). Both functions lowercase the input and test it against
 * fixed lists of camelCase names in branch order. Matching is therefore case-insensitive, and the
 * first matching branch wins. The two tables are independent: hot gives a Sunny icon but the
 * WeatherCloud template, frigid gives a Snow icon but WeatherCloud, and sleet gives a Sleet icon
 * but WeatherSnow.
 */
package com.solrania.appwidget.entity

// The input is lowercased, so the condition names are lowercased before comparing.
fun getWeatherIcon(condition: String?): WeatherCondition? {
    // A null condition returns null before any matching; any other input gets an icon, since
    // unmatched names fall through to Sunny.
    val lowerCondition = condition?.lowercase() ?: return null
    return when {
        // For example "MostlyClear" lowercases to "mostlyclear", which equals
        // "mostlyClear".lowercase(), so it returns Sunny.
        lowerCondition == "clear".lowercase() || lowerCondition == "mostlyClear".lowercase() || lowerCondition == "hot".lowercase() -> {
            WeatherCondition.Sunny
        }
        lowerCondition == "cloudy".lowercase() || lowerCondition == "mostlyCloudy".lowercase() -> {
            WeatherCondition.Cloudy
        }
        lowerCondition == "partlyCloudy".lowercase() -> {
            WeatherCondition.PartlyCloudy
        }
        lowerCondition == "blowingDust".lowercase() -> {
            WeatherCondition.Dust
        }
        lowerCondition == "foggy".lowercase() -> {
            WeatherCondition.Fog
        }
        lowerCondition == "haze".lowercase() -> {
            WeatherCondition.Haze
        }
        // Four thunderstorm variants, including strongStorms, share one icon; in
        // getWeatherTemplateType strongStorms goes to WeatherBad while the other three go to
        // WeatherRain.
        lowerCondition == "scatteredThunderstorms".lowercase() || lowerCondition == "isolatedThunderstorms".lowercase() || lowerCondition == "thunderstorms".lowercase() || lowerCondition == "strongStorms".lowercase() -> {
            WeatherCondition.ScatteredThunderstorms
        }
        lowerCondition == "smoky".lowercase() -> {
            WeatherCondition.Smoke
        }
        lowerCondition == "breezy".lowercase() || lowerCondition == "windy".lowercase() -> {
            WeatherCondition.Windy
        }
        lowerCondition == "drizzle".lowercase() -> {
            WeatherCondition.Drizzle
        }
        lowerCondition == "heavyRain".lowercase() -> {
            WeatherCondition.HeavyRain
        }

        lowerCondition == "rain".lowercase() || lowerCondition == "sunShowers".lowercase() -> {
            WeatherCondition.Rain
        }
        lowerCondition == "heavySnow".lowercase() || lowerCondition == "snow".lowercase() || lowerCondition == "flurries".lowercase() || lowerCondition == "frigid".lowercase() || lowerCondition == "sunFlurries".lowercase() || lowerCondition == "wintryMix".lowercase() -> {
            WeatherCondition.Snow
        }
        // The literal is already lowercase, so comparing without lowercase() gives the same result
        // as the other branches.
        lowerCondition == "sleet" -> {
            WeatherCondition.Sleet
        }
        lowerCondition == "blizzard".lowercase() || lowerCondition == "blowingSnow".lowercase()-> {
            WeatherCondition.Blizzard
        }
        lowerCondition == "hail".lowercase() || lowerCondition == "freezingDrizzle".lowercase() || lowerCondition == "freezingRain".lowercase() -> {
            WeatherCondition.Hail
        }
        lowerCondition == "hurricane".lowercase() -> {
            WeatherCondition.Hurricane
        }
        lowerCondition == "tropicalStorm".lowercase() -> {
            WeatherCondition.TropicalStorm
        }
        else -> WeatherCondition.Sunny
    }
}

/**
 * Unlike getWeatherIcon this never returns null: a null condition leaves lowerCondition null,
 * which matches no branch and falls through to Normal, as does any unknown name such as "tornado".
 */
fun getWeatherTemplateType(condition: String?):WidgetTemplateType{
    val lowerCondition = condition?.lowercase()
    return when {
        // breezy and partlyCloudy count as sunny backgrounds here, though their icons are Windy
        // and PartlyCloudy.
        lowerCondition == "clear".lowercase() || lowerCondition == "mostlyClear".lowercase() || lowerCondition == "breezy".lowercase()|| lowerCondition == "partlyCloudy".lowercase() -> {
            WidgetTemplateType.WeatherSun
        }
        // windy uses the cloud background even though breezy, which has the same Windy icon, uses
        // the sun background.
        lowerCondition == "cloudy".lowercase() || lowerCondition == "mostlyCloudy".lowercase() || lowerCondition == "foggy".lowercase() || lowerCondition == "haze".lowercase() || lowerCondition == "windy".lowercase() || lowerCondition == "hot".lowercase() || lowerCondition == "frigid".lowercase()-> {
            WidgetTemplateType.WeatherCloud
        }
        lowerCondition == "rain".lowercase() || lowerCondition == "drizzle".lowercase()|| lowerCondition == "heavyRain".lowercase() || lowerCondition == "sunShowers".lowercase()|| lowerCondition == "thunderstorms".lowercase() || lowerCondition == "scatteredThunderstorms".lowercase() || lowerCondition == "isolatedThunderstorms".lowercase()-> {
            WidgetTemplateType.WeatherRain
        }
        lowerCondition == "flurries".lowercase() || lowerCondition == "snow".lowercase() || lowerCondition == "wintryMix".lowercase() || lowerCondition == "blowingSnow".lowercase() || lowerCondition == "heavySnow".lowercase() || lowerCondition == "sleet".lowercase() || lowerCondition == "sunFlurries".lowercase() ->{
            WidgetTemplateType.WeatherSnow
        }
        // Severe conditions, including dust, smoke, hail and tropical storms, all share the
        // WeatherBad background.
        lowerCondition == "blowingDust".lowercase() || lowerCondition == "strongStorms".lowercase() || lowerCondition == "hail".lowercase() || lowerCondition == "blizzard".lowercase() || lowerCondition == "freezingRain".lowercase() || lowerCondition == "freezingDrizzle".lowercase() || lowerCondition == "hurricane".lowercase() || lowerCondition == "tropicalStorm".lowercase() || lowerCondition == "smoky".lowercase() ->{
            WidgetTemplateType.WeatherBad
        }
        else -> WidgetTemplateType.Normal
    }
}
