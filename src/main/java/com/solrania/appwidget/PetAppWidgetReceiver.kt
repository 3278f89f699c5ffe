/*
 * Links the pet widget's lifecycle to background work and install tracking. Enabling the first
 * widget enqueues PetInfoWorker and sends a one-off API request; disabling the last one cancels
 * every WorkManager job of the app. A broadcast with the "focus" extra cancels all work and
 * enqueues the worker again. onUpdate stores each new widget id under "installed_<id>" and reports
 * one install stat, and onDeleted removes that key so a reused id is counted again.
 */
package com.solrania.appwidget

import app.api.AppNameProvider
import androidx.work.impl.WorkManagerImpl
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import app.util.KeyValueStore
import app.util.StatReporter
import app.widget.ui.PetWidget
import com.solrania.appwidget.worker.PetInfoWorker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.api.ApiClient
import app.api.ApiRequest
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class PetAppWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: PetWidget = PetWidget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The countdown service sets this extra on its update broadcast when a timer reaches zero.
        val isFocus = intent.getBooleanExtra("focus", false)
        if (isFocus) {
            // Cancelling everything before enqueueing means a single fresh worker run follows a
            // focus broadcast, but any other app work is dropped too.
            WorkManagerImpl.getInstance(context).cancelAllWork()
            PetInfoWorker.Enqueuer.enqueue(context)
        }
    }

    override fun onEnabled(context: Context) {
        PetInfoWorker.Enqueuer.enqueue(context)
        MainScope().launch {
            // Failures of this request are ignored
            runCatching {
                val appName = AppNameProvider.getAppName()
                val request = ApiRequest(appName, emptyMap())
                ApiClient.send(request)
            }
        }
    }

    override fun onDisabled(context: Context) {
        WorkManagerImpl.getInstance(context).cancelAllWork()
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // A value of -1 is treated as "not recorded yet", so repeated updates of the same
            // widget report the install only once.
            val installedId = KeyValueStore.getInt("installed_" + appWidgetId)
            if (installedId == -1) {
                KeyValueStore.putInt("installed_" + appWidgetId, appWidgetId)
                StatReporter.reportStat("widget_install")
            }
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            KeyValueStore.remove("installed_" + appWidgetId)
        }
    }
}
