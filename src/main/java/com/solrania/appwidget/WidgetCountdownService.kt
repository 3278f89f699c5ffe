/*
 * Supplies a RemoteViews list whose rows all show the same countdown to a target time. The widget
 * passes the widget id, the target in seconds ("countdown_base") and a layout style in the intent.
 * On each getViewAt call the factory compares the target with synced time and formats the
 * remaining HH:MM:SS. When the time reaches zero, it broadcasts ACTION_APPWIDGET_UPDATE with
 * "focus" to the widget's provider once. After that it returns null for every row.
 */
package com.solrania.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.sign.syncedTimeMs
import app.util.AppContextHolder
import logging.Logging
import kotlinx.datetime.Clock.System as SystemTimeSource
import java.lang.ref.WeakReference

class WidgetCountdownService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CountdownViewFactory(WeakReference(this), intent)
    }

    private class CountdownViewFactory(
        private val contextRef: WeakReference<Context?>,
        private val intent: Intent
    ) : RemoteViewsFactory {
        /**
         * Target time in epoch seconds; the remaining time is this value minus synced time in
         * seconds.
         */
        private var countdownBase = 0
        private lateinit var mPackageName: String
        private var appWidgetId = 0
        private var countdownStyle = 0
        private var lastTick: Long = 0
        /**
         * Row index recorded for the current second; -1 means none yet.
         */
        private var cachedIndex = -1
        /**
         * Once true, every later getViewAt returns null, so the finish broadcast is sent at most
         * once per factory.
         */
        private var expired = false
        /**
         * One RemoteViews instance is shared and mutated for every row.
         */
        private lateinit var countdownView: RemoteViews

        override fun onCreate() {
            Logging.instance.i(TAG,"onCreate")
            val context = contextRef.get()?:return
            mPackageName = context.packageName?:return
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            countdownBase = intent.getIntExtra("countdown_base", 0)
            countdownStyle = intent.getIntExtra("countdown_style", 0)
            // Style 1 picks the centre-aligned layout; any other value picks the left-aligned one.
            countdownView = RemoteViews(mPackageName, if(countdownStyle==1) R.layout.count_down_widget_center_aligned else R.layout.count_down_widget_left_aligned)
        }

        override fun onDataSetChanged() {

        }

        override fun onDestroy() {
        }

        /**
         * A fixed row count; every row is rendered from the same countdown view.
         */
        override fun getCount(): Int = 2048

        override fun getViewAt(position: Int): RemoteViews? {
            if (expired) return null
            // Synced time in milliseconds, truncated to whole seconds.
            val now = (syncedTimeMs(SystemTimeSource)/1000)
            var rem = countdownBase-now
            if (rem<0) rem = 0
            // A target in the past is clamped to 0 above, so an expired timer also takes this
            // branch.
            if (rem.toInt()==0) {
                // Countdown finished: ask the widget's provider to refresh it
                if(appWidgetId!=0) {
                    val widgetContext = contextRef.get()
                    if (widgetContext!=null) {
                        val widgetId = appWidgetId
                        val provider = AppWidgetManager.getInstance(widgetContext).getAppWidgetInfo(widgetId)
                        if (provider!=null) {
                            val context = AppContextHolder.getContext()
                            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                            val extras = Bundle().apply {
                                putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                                putBoolean("focus", true)
                            }
                            intent.putExtras(extras)
                            intent.component = provider.provider
                            context.sendBroadcast(intent)
                        }
                    }
                }
                expired = true
                return null
            }
            // Calls within the same second record position-1, floored at 0, once; a new second
            // clears it.
            if (lastTick==now) {
                if (cachedIndex==-1) cachedIndex = if (position-1<0) 0 else position-1
            } else {
                lastTick = now
                cachedIndex = -1
            }

            // Synced time is cut to whole seconds before scaling, so the result is a multiple of
            // 1000; e.g. 3,725 s left gives 3,725,000 ms, which formats as "01:02:05".
            val remainingMs = countdownBase*1000L-syncedTimeMs(SystemTimeSource)/1000*1000
            val countdown = if (remainingMs<=0) "00:00:00"
            else {
                val s = remainingMs/1000%60
                val m = remainingMs/60/1000%60
                // Hours are not wrapped, so a countdown over 99 hours prints three or more digits.
                val h = remainingMs/60/60/1000
                "%02d:%02d:%02d".format(h,m,s)
            }
            Logging.instance.d(TAG,"countdown $countdown")
            countdownView.setTextViewText(R.id.tv_obj, countdown)
            countdownView.setViewVisibility(R.id.tv_obj, View.VISIBLE)
            return countdownView
        }

        /**
         * Shows the same layout with a hidden "00:00:00" placeholder while rows load.
         */
        override fun getLoadingView(): RemoteViews {
            return RemoteViews(mPackageName, if(countdownStyle==1) R.layout.count_down_widget_center_aligned else R.layout.count_down_widget_left_aligned).apply {
                setTextViewText(R.id.tv_obj, "00:00:00")
                setViewVisibility(R.id.tv_obj, View.INVISIBLE)
            }
        }

        override fun getViewTypeCount(): Int = 1

        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false
    }

    companion object {
        private const val TAG = "WidgetCountdownViewFactory"
    }
}
