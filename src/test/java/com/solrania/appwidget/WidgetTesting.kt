package com.solrania.appwidget

import android.app.Application
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lyft.kronos.KronosClock
import com.lyft.kronos.KronosTime
import com.solrania.Launcher
import com.solrania.appwidget.entity.PetStatusImages
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import server.AppServer
import timesync.ClockHolder
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.util.Base64
import java.util.TimeZone

/** What the widget tests share: the app, the launcher, the server stand-in, the widget's files, a fixed clock. */
abstract class WidgetTesting {
    lateinit var app: Application
    lateinit var launcher: Launcher
    val server get() = AppServer.shared
    private val zone = TimeZone.getDefault()

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        launcher = Launcher(app)
        server.failing = false
    }

    @After
    fun stop() {
        TimeZone.setDefault(zone)
        ClockHolder.kronosClock = null
    }

    val nowS get() = System.currentTimeMillis() / 1000

    /** Makes the local time of day [hour]:[minute] now (by the time zone); the synced clock stays the system's. */
    fun at(hour: Int, minute: Int = 30) {
        val utc = Instant.now().atOffset(ZoneOffset.UTC).toLocalTime().toSecondOfDay() / 60
        val offset = Math.floorMod(hour * 60 + minute - utc + 12 * 60, 24 * 60) - 12 * 60
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
    }

    /** The synced clock (Kronos) fixed at [ms]. */
    fun clockAt(ms: Long) {
        ClockHolder.kronosClock = object : KronosClock {
            override fun getCurrentTimeMs() = ms
            override fun getElapsedTimeMs() = 0L
            override fun getCurrentNtpTimeMs(): Long = ms
            override fun getCurrentTime() = KronosTime(ms, 0L)
            override fun sync() = true
            override fun syncInBackground() {}
            override fun shutdown() {}
        }
    }

    fun file(name: String, text: String) = File(launcher.dataDir, name).apply { parentFile!!.mkdirs() }.writeText(text)
    fun read(name: String) = File(launcher.dataDir, name).takeIf { it.exists() }?.readText()

    fun user(petId: String = "7", furniture: String = "christmas_sky,heaven_grass") = file("current_user.json",
        """{"master_name":"Ann","nickname":"ann","pet_id":"$petId","pet_name":"Rex","user_id":"1","username":"ann","furniture_ids":"$furniture"}""")

    fun pet(status: Int = 0, energy: Int = 80, emo: Int = 90, workEnd: Long = 0, hostEnd: Long = 0, disappearAt: Long = 0, curUid: Long = 0) =
        """{"avatar":"","costume_data":"","ctime":0,"cur_uid":$curUid,"current_tz":"UTC","energy":$energy,"is_invited":0,"like_food":"","name":"Rex",""" +
            """"owner_name":"ann","owner_uid":1,"pet_id":7,"status":"$status","emo_state":"0","emo":$emo,"stray_at":0,"disappear_at":$disappearAt,""" +
            """"will_leave_at":0,"will_stray_at":0,"is_working":${workEnd > 0},"expected_completion_time":$workEnd,"hosting_start_at":0,"hosting_end_at":$hostEnd}"""

    fun pets(json: String) = file("pet_list.json", "[$json]")

    /**
     * Two frames (a 1x1 PNG each) for every named image set. PetStatusImages' groups keep the files of
     * the first app in this JVM (Robolectric gives each test its own filesDir), so they get them too.
     */
    fun frames(vararg names: String) = names.forEach { name ->
        val grouped = (PetStatusImages.happyImages + PetStatusImages.begImages + PetStatusImages.hostingImages).flatten()
        (List(2) { File(launcher.dataDir, "image/img_${name}_$it.png") } + grouped.filter { it.name.startsWith("img_${name}_") })
            .forEach { it.apply { parentFile!!.mkdirs() }.writeBytes(PNG) }
    }

    fun tree(id: Int): String = GlanceAppWidgetManager.rendered[id]?.print(app) ?: ""

    /** How many [action] events were reported (the statistics' log lines). */
    fun stats(action: String) = FirebaseCrashlytics.getInstance().lines.count { "__report__, action=$action\n" in it }

    fun string(id: Int): String = app.getString(id)

    companion object {
        val PNG: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")
    }
}
