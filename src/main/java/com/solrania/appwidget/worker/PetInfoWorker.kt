/*
 * Refreshes the data behind the pet home-screen widget. Enqueuer schedules this worker as unique
 * periodic work every 15 minutes. Each run loads the saved user and, when the weather config
 * allows it, starts a weather fetch that runs in parallel. It then fetches aggregation info for
 * the user's pet and, if the pet is away with another user, saves that user's display name to a
 * file. Finally it waits for the weather, saves the aggregation info together with the weather,
 * and redraws every pet widget.
 */
package com.solrania.appwidget.worker

import app.api.AppNameProvider
import logsupport.LogUtils
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import app.util.DayTimeUtil
import app.widget.ui.LocationUtils
import app.widget.ui.PetWidget
import com.solrania.appwidget.entity.FriendInfo
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.SerialUtils
import com.solrania.appwidget.entity.User
import com.solrania.appwidget.entity.WidgetWeatherConfig
import com.solrania.appwidget.entity.WidgetWeatherInfo
import co.touchlab.kermit.Severity
import logging.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.api.ApiClient
import app.api.ApiRequest
import android.content.Context
import org.json.JSONObject
import java.text.NumberFormat
import java.time.Duration
import java.util.Locale

/**
 * Lets the time window be written as seconds since the start of the day, so 5 * 3600 = 18000 and
 * 10 * 3600 = 36000.
 */
private const val ONE_HOUR_S = 3600

class PetInfoWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    object Enqueuer {
        fun enqueue(context: Context) {
            if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                Logging.log(Severity.Info, "PetInfoWorker", "enqueue PetInfoWorker", null)
            }
            val workManager = WorkManagerImpl.getInstance(context)
            val workRequest =
                PeriodicWorkRequest.Builder(PetInfoWorker::class.java, Duration.ofMinutes(15)).build()
            // With CANCEL_AND_REENQUEUE, a second call cancels the schedule already stored under
            // the same unique name and starts a fresh 15-minute one.
            workManager.enqueueUniquePeriodicWork("PetInfoWorker", ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest)
        }
    }
    override suspend fun doWork(): ListenableWorker.Result {
        if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
            Logging.log(Severity.Info, "PetInfoWorker", "PetInfoWorker doWork", null)
        }
        // Without a saved user there is no pet id to ask for, so the run ends as success and the
        // widget is left untouched.
        val user = User.loadFromFile(context) ?: return ListenableWorker.Result.success()
        val widgetWeatherConfig = WidgetWeatherConfig.loadFromFile(context)
        val dayTimeS = DayTimeUtil.getSecondsSinceDayStart()
        // Weather is only fetched within this time-of-day window
        val widgetWeatherInfoDeferred =
            if (widgetWeatherConfig != null && widgetWeatherConfig.isOpen &&
                dayTimeS >= 5 * ONE_HOUR_S && dayTimeS < 10 * ONE_HOUR_S
            ) {
                // The request runs on the IO dispatcher while the aggregation and user-info
                // requests go ahead, and it is awaited only near the end.
                GlobalScope.async(Dispatchers.IO) {
                    var latitude = widgetWeatherConfig.latitude
                    var longitude = widgetWeatherConfig.longitude
                    // Saved coordinates take precedence over the device location. If either one is
                    // still missing afterwards, the weather becomes null.
                    if (latitude == null || longitude == null) {
                        val location = LocationUtils.getLocation()
                        if (location != null) {
                            latitude = location.latitude.toFloat()
                            longitude = location.longitude.toFloat()
                        }
                    }
                    if (latitude == null || longitude == null) {
                        return@async null
                    }
                    // The US locale forces a dot as the decimal separator and turns off grouping.
                    // For example, 12.12345678 is formatted as "12.123457" and then parsed back to
                    // a float.
                    val decimalFormat = NumberFormat.getInstance(Locale.US).apply {
                        maximumFractionDigits = 6
                        isGroupingUsed = false
                    }
                    latitude = decimalFormat.format(latitude).toFloat()
                    longitude = decimalFormat.format(longitude).toFloat()
                    // A failed weather request, or a reply that is no weather, yields null weather
                    // instead of failing the whole run.
                    runCatching {
                        ApiClient.request(
                            ApiRequest(
                                AppNameProvider.weatherUrl(),
                                mapOf(
                                    "lon" to longitude.toString(),
                                    "lat" to latitude.toString()
                                )
                            )
                        )
                    }.getOrNull()?.let {
                        runCatching { SerialUtils.gson.fromJson(it.body(), WidgetWeatherInfo::class.java) }.getOrNull()
                    }
                }
            } else {
                null
            }

        // If the request throws, the run logs the error and returns success, so the previously
        // saved widget info stays as it was.
        val aggregationResponse = runCatching {
            ApiClient.request(
                ApiRequest(
                    AppNameProvider.aggregationInfoUrl(),
                    mapOf(
                        "pet_id" to user.petId
                    )
                )
            )
        }.getOrElse {
            if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                Logging.log(Severity.Info, "PetInfoWorker", "aggregation_info error ${it.message}", null)
            }
            return ListenableWorker.Result.success()
        }
        // This parse is not wrapped, so a reply that cannot be parsed throws out of doWork.
        val aggregationInfo = SerialUtils.gson.fromJson(aggregationResponse.body(), PetWidgetInfo::class.java)
        val petInfo = aggregationInfo.petInfo
        // A friend is looked up only when the pet is not in the house and curUid is nonzero.
        if (!petInfo.isInHouse && petInfo.curUid != 0L) {
            runCatching {
                ApiClient.request(
                    ApiRequest(
                        AppNameProvider.userInfoUrl(),
                        mapOf(
                            "target_uid" to petInfo.curUid.toString()
                        )
                    )
                )
            }.onSuccess {
                // This inner runCatching swallows parse errors in the reply. The onFailure below
                // is reached only when the request itself fails.
                runCatching {
                    val jobj = JSONObject(it.body())
                    val userObj = jobj.getJSONObject("user")
                    val followObj = jobj.getJSONObject("follow")
                    val friendInfo = FriendInfo(
                        userId = petInfo.curUid.toString(),
                        displayName = followObj.optString("remark_name").ifEmpty { userObj.optString("nickname") },
                    )
                    SerialUtils.saveToFile(context, friendInfo, "visiting_friend.json")
                }
            }.onFailure {
                if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                    Logging.log(Severity.Info, "PetInfoWorker", "PetInfoWorker user/info error", null)
                }
            }
        }
        // Returns null when no fetch was started or when the fetch gave up.
        val widgetWeatherInfo = widgetWeatherInfoDeferred?.await()
        // The copy always overwrites weatherInfo, so info saved outside the window, or after a
        // failed fetch, carries no weather.
        PetWidgetInfo.saveToFile(
            context,
            aggregationInfo.copy(
                weatherInfo = widgetWeatherInfo
            )
        )

        val glanceIds = GlanceAppWidgetManager(context).getGlanceIds(PetWidget::class.java)
        // Each widget's state is written back unchanged before updateAll asks every PetWidget
        // instance to render again.
        glanceIds.forEach { updateAppWidgetState(context, PetWidget.stateDefinition, it) { state -> state } }
        PetWidget().updateAll(context)
        return ListenableWorker.Result.success()
    }
}
