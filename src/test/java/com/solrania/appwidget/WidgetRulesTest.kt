/*
 * Pins down how PetWidgetInfo picks its template, texts and drawables, and how PetInfo and Task
 * derive their flags. PetInfo is parsed from the JSON that WidgetTesting.pet() builds, and info()
 * wraps it, with an optional task, plant, last message and weather, into a PetWidgetInfo. The
 * local hour is set with at(), whose minute defaults to 30, and the synced clock is fixed with
 * clockAt() where a rule compares timestamps. The cases show the order of precedence: VerySad
 * before Hosting, Hosting before work, work and a recent chat before mood, and the time windows
 * last.
 */
package com.solrania.appwidget

import com.solrania.R
import com.solrania.appwidget.entity.LastMessage
import com.solrania.appwidget.entity.PetInfo
import com.solrania.appwidget.entity.PetStatus
import com.solrania.appwidget.entity.PetStatusImages
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.Plant
import com.solrania.appwidget.entity.SerialUtils
import com.solrania.appwidget.entity.Task
import com.solrania.appwidget.entity.WeatherCondition
import com.solrania.appwidget.entity.WidgetTemplateType
import com.solrania.appwidget.entity.WidgetTemplateType.*
import com.solrania.appwidget.entity.WidgetWeatherInfo
import com.solrania.appwidget.entity.background
import com.solrania.appwidget.entity.foreground
import com.solrania.appwidget.entity.getWeatherIcon
import com.solrania.appwidget.entity.getWeatherTemplateType
import com.solrania.appwidget.entity.templateType
import com.solrania.appwidget.entity.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The template rules (time windows, weather, hungry/sad, hosting, chat/steal) and the pet status flags, with the clock fixed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetRulesTest : WidgetTesting() {
    /**
     * Parses with the app's own Gson setup, so field names follow the entity's serialization.
     */
    private fun petInfo(json: String): PetInfo = SerialUtils.gson.fromJson(json, PetInfo::class.java)

    /**
     * Weather is given as a condition name only; the two numbers passed to WidgetWeatherInfo stay
     * fixed at 1 and 5.
     */
    private fun info(pet: String = pet(), task: Task? = null, plant: Plant? = null, message: LastMessage? = null, weather: String? = null) =
        PetWidgetInfo(petInfo(pet), plant, task, message, weather?.let { WidgetWeatherInfo(1f, 5f, it) })

    @Test
    fun timeWindowsPickTheTemplate() {
        // Each case is a local hour, the info and the expected template. Energy 50 is Sad at 12
        // but Normal at 14, so hunger only counts in the noon window. Emo 39 against 40 decides at
        // 17. At 22, task 8/10 is complete, 3/10 is uncomplete and 5/10 is neither. Weather only
        // counts at 7: "hot" falls to WeatherCloud, and rain at 11 is Normal.
        val cases = listOf(
            Triple(12, info(pet(energy = 50)), Sad),
            Triple(14, info(pet(energy = 50)), Normal),
            Triple(17, info(pet(emo = 39)), Sad),
            Triple(17, info(pet(emo = 40)), Normal),
            Triple(22, info(task = Task(8, 10)), TaskComplete),
            Triple(22, info(task = Task(3, 10)), TaskUnComplete),
            Triple(22, info(task = Task(5, 10)), Normal),
            Triple(7, info(weather = "rain"), WeatherRain),
            Triple(7, info(weather = "hot"), WeatherCloud),
            Triple(7, info(), Normal),
            Triple(11, info(weather = "rain"), Normal),
        )
        for ((hour, info, expected) in cases) {
            at(hour)
            // The message shows the hour as hour:30, which is what at() sets.
            assertEquals("$hour:30 $info", expected, info.templateType)
        }
        at(12)
        // At noon a hungry pet gets one of the sad texts poster_sad_2_0 to poster_sad_2_2, looked
        // up by reflection on R.string.
        assertTrue(info(pet(energy = 10)).text(emptyArray()) in (0..2).map { string(R.string::class.java.getField("poster_sad_2_$it").getInt(null)) })
    }

    @Test
    fun statusAndEventsComeBeforeTheTimeOfDay() {
        at(12)
        val now = nowS
        // Fixes the synced clock at the same second, so equality cases such as disappear_at == now
        // are exact.
        clockAt(now * 1000)
        // A disappear time equal to now counts as disappeared and gives VerySad, even with hunger,
        // hosting status and a hosting end still ahead.
        assertEquals(VerySad, info(pet(energy = 10, disappearAt = now, status = 4, hostEnd = now + 60)).templateType)
        // Status 1 and status 3 both give VerySad.
        assertEquals(VerySad, info(pet(status = 1)).templateType)
        assertEquals(VerySad, info(pet(status = 3)).templateType)
        // A hosting end equal to now still counts as hosting, and hosting wins over work that ends
        // 60 seconds later.
        assertEquals(Hosting, info(pet(status = 4, hostEnd = now, workEnd = now + 60)).templateType)
        // A work end one second ahead puts the pet at work, which wins over hunger at noon.
        assertEquals(WorkNormal, info(pet(energy = 10, workEnd = now + 1)).templateType)
        // A message 7199 seconds old is Chat; at 7200 seconds the hungry noon rule gives Sad.
        assertEquals(Chat, info(pet(energy = 10), message = LastMessage(now - 7199, "hi")).templateType)
        assertEquals(Sad, info(pet(energy = 10), message = LastMessage(now - 7200, "hi")).templateType)
        // A plant time 10 seconds ago is newer than the message 20 seconds ago, so Steal wins.
        // With equal times, Chat wins.
        assertEquals(Steal, info(plant = Plant(9, now - 10), message = LastMessage(now - 20, "hi")).templateType)
        assertEquals(Chat, info(plant = Plant(9, now - 20), message = LastMessage(now - 20, "hi")).templateType)
        // A plant whose first value is 0 does not make Steal.
        assertEquals(Normal, info(plant = Plant(0, now)).templateType)

        val hosting = info(pet(status = 4, hostEnd = now))
        assertEquals(listOf(R.drawable.foreground_hosting), hosting.foreground.toList())
        assertTrue(hosting.text(PetStatusImages.Hosting1.imageFiles) in (0..4).map { string(R.string::class.java.getField("poster_hosting_1_$it").getInt(null)) })
        // background is an extension on a nullable receiver: without data, "garden" gives sky plus
        // indoor ground, and null gives the normal background.
        val noData: PetWidgetInfo? = null
        assertEquals(listOf(R.drawable.default_sky, R.drawable.ground_indoor), noData.background("garden").toList())
        assertEquals(listOf(R.drawable.background_normal), noData.background(null).toList())
    }

    @Test
    fun weatherConditionsMapToIconsAndTemplates() {
        // Condition names are matched whatever their case style; the icon of an unknown name falls
        // back to Sunny, while null gives no icon and the Normal template.
        assertEquals(WeatherSun, getWeatherTemplateType("Breezy"))
        assertEquals(WeatherBad, getWeatherTemplateType("strongStorms"))
        assertEquals(WeatherSnow, getWeatherTemplateType("sleet"))
        assertEquals(Normal, getWeatherTemplateType(null))
        assertEquals(WeatherCondition.ScatteredThunderstorms, getWeatherIcon("strongStorms"))
        assertEquals(WeatherCondition.Sunny, getWeatherIcon("unknown"))
        assertEquals(null, getWeatherIcon(null))
    }

    @Test
    fun petStatusFlagsFollowTheSyncedClock() {
        // All flags below compare against this fixed synced time in seconds.
        val now = 1_700_000_000L
        clockAt(now * 1000)
        // At work only while the work end is after now. Hosting holds up to and including the end
        // second.
        assertEquals(listOf(true, false), listOf(now + 1, now).map { petInfo(pet(workEnd = it)).isAtWork })
        assertEquals(listOf(true, false), listOf(now, now - 1).map { petInfo(pet(status = 4, hostEnd = it)).isHosting })
        // Disappeared once disappear_at is at or before now, but 0 means not set.
        assertEquals(listOf(true, false, false), listOf(now, now + 1, 0).map { petInfo(pet(disappearAt = it)).isDisappeared })
        // Hungry at energy 50 or below; emo below 40.
        assertEquals(listOf(true, false), listOf(50, 51).map { petInfo(pet(energy = it)).isHungry })
        assertEquals(listOf(true, false), listOf(39, 40).map { petInfo(pet(emo = it)).isEmo })
        // Status 2 parses to GUESTING_BEG, and 9 to AT_HOME.
        assertEquals(listOf(PetStatus.GUESTING_BEG, PetStatus.AT_HOME), listOf(2, 9).map { petInfo(pet(status = it)).status })
        // Complete is shown from 8 of 10 and not at 7; uncomplete is shown up to 3 of 10 and not
        // at 4.
        assertEquals(listOf(true, false), listOf(Task(8, 10), Task(7, 10)).map { it.shouldDisplayComplete() })
        assertEquals(listOf(true, false), listOf(Task(3, 10), Task(4, 10)).map { it.shouldDisplayUnComplete() })
    }
}
