package com.solrania

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.impl.WorkManagerImpl
import com.solrania.appwidget.PetAppWidgetReceiver
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The home screen's part, for the example and the tests: places the pet widget, sends the launcher's broadcasts, prints what each widget shows. */
class Launcher(private val app: Application) {
    private val manager = AppWidgetManager.getInstance(app)
    private val provider = ComponentName(app, PetAppWidgetReceiver::class.java)
    val dataDir = File(app.filesDir, "Solrania/widget")

    /** Places a widget [id] of [widthDp] x [heightDp] (the launcher binds the id; the update broadcast comes separately). */
    fun add(id: Int, widthDp: Int = 150, heightDp: Int = 150) {
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = this@Launcher.provider })
        shadowOf(manager).bindAppWidgetId(id, provider)
        manager.updateAppWidgetOptions(id, android.os.Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
        })
    }

    fun broadcast(action: String, vararg ids: Int) {
        val intent = Intent(action).setComponent(provider)
        if (ids.isNotEmpty()) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        if (action == AppWidgetManager.ACTION_APPWIDGET_DELETED) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids.first())
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Copies a folder of widget data files (JSON, image/) to where the app writes them. */
    fun writeData(folder: File) = folder.copyRecursively(dataDir, overwrite = true)

    fun show(id: Int): String = GlanceAppWidgetManager.rendered[id]?.print(app) ?: "Widget $id: nothing shown\n"

    /** Runs one line of the example: `widget <command> [args]`; returns what to print. */
    fun run(command: String, args: List<String>): String {
        val ids = args.mapNotNull(String::toIntOrNull).toIntArray()
        when (command) {
            "add" -> add(ids[0], ids.getOrElse(1) { 150 }, ids.getOrElse(2) { 150 })
            "enable" -> broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
            "update" -> broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, *ids)
            "delete" -> ids.forEach { broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, it) }
            "disable" -> broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
            "data" -> writeData(File(args[0]))
            "work" -> WorkManagerImpl.getInstance(app).runPeriodicWork()
            "click" -> return "clicked=${GlanceAppWidgetManager.click(ids[0])} started=${shadowOf(app).nextStartedActivity?.data}"
            "show" -> return manager.getAppWidgetIds(provider).sorted().joinToString("") { show(it) }
            else -> return "unknown widget command $command"
        }
        return "ok"
    }
}

/** Lets the app run (main looper, other threads) until [condition] holds; false after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) return false
        Dart.idle(20)
    }
    return true
}
