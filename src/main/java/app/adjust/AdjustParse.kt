/*
 * Starts the Adjust SDK and hands the first attribution it reports to a caller waiting in
 * fetchParse. start builds an AdjustConfig with this object as the attribution listener. Adjust is
 * enabled only if the first install is under 48 hours old or unknown and the channel param is not
 * one of the listed store or organic values. The SDK is created at most once. onAttributionChanged
 * pushes each callback into a replaying shared flow, which fetchParse reads with a 90-second
 * limit. Activity lifecycle callbacks keep a resumed flag and forward pause and resume to Adjust
 * once the SDK is created.
 */
package app.adjust

import logsupport.LogUtils

import activation.coroutines.ChannelParsePriorities
import activation.coroutines.ActiveInfoStore
import activation.coroutines.Attribution
import activation.coroutines.ChannelParser
import activation.coroutines.ChannelParsePriority

import app.platform.Sdk
import app.mellalix.Params

import logging.Logging
import co.touchlab.kermit.Severity

import logging.LogCategory

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener

class AdjustParse : ChannelParser, OnAttributionChangedListener {

    private val appToken = "YOUR_ADJUST_APP_TOKEN"
    /**
     * Chooses both the Adjust environment and the SDK log level in start; false gives production
     * with INFO logging.
     */
    private val sandbox = false
    /**
     * Any value other than Adult turns on the Play Store kids-app flag, and Unknown also stops
     * start from ever calling Adjust.onCreate.
     */
    private val environment = Audience.Adult

    override val name: String
        get() = "adjust"
    override val priority: ChannelParsePriority
        get() = ChannelParsePriorities.longPoll

    /**
     * Because the flow replays one value, an attribution emitted before this call is returned at
     * once; a null emission completes with null, and after 90 000 ms with no emission withTimeout
     * throws TimeoutCancellationException.
     */
    override suspend fun fetchParse(): Attribution? = withTimeout(90_000L) {
        attributionFlow.first()
    }

    /**
     * emit suspends, so each callback is launched on a main-thread scope; a null attribution is
     * still emitted, letting a waiting fetchParse finish with null instead of timing out.
     */
    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        val logger = Logging
        if (LogUtils.compareMinSeverity(logger, Severity.Info) <= 0) {
            logger.log(Severity.Info, LogCategory.ACTIVE.id, "OnAttributionChangedListener --- $attribution", null)
        }

        MainScope().launch {
            if (attribution != null) {
                // Missing network or campaign values become empty strings, and the source name
                // "adjust" is attached to the result.
                attributionFlow.emit(
                    Attribution(
                        attribution.toString(),
                        attribution.network ?: "",
                        attribution.campaign ?: "",
                        name
                    )
                )
            } else {
                attributionFlow.emit(null)
            }
        }
    }

    override fun start() {
        val context = Sdk.context

        val appToken = appToken
        val environment = if (sandbox) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val logLevel = when (sandbox) {
            true -> LogLevel.VERBOSE
            else -> LogLevel.INFO
        }

        val config = AdjustConfig(
            context,
            appToken,
            environment
        )

        // Unknown counts as non-Adult here, so it also sets the kids-app flag.
        config.setPlayStoreKidsAppEnabled(this.environment != Audience.Adult)
        config.setOnAttributionChangedListener(this)
        config.setLogLevel(logLevel)
        // Kept so the onCreate call below receives the config just built.
        adjustConfig = config

        // The isOnCreated guard makes onCreate run at most once per instance even if start is
        // called again.
        if (this.environment != Audience.Unknown && !isOnCreated) {
            isOnCreated = true
            val logger = Logging
            if (LogUtils.compareMinSeverity(logger, Severity.Debug) <= 0) {
                logger.log(Severity.Debug, LogCategory.ACTIVE.id, "Adjust onCreate", null)
            }

            // 172_800_000 ms is 48 × 3 600 000; with install time T, a start at T + 50 h gives
            // isDateValid false and Adjust stays disabled.
            val firstInstallTime = ActiveInfoStore.firstInstallTime
            val isDateValid = when {
                // valid for 48 hours after the first install
                firstInstallTime != 0L -> System.currentTimeMillis() < firstInstallTime + 172_800_000
                else -> true
            }

            // The match is exact and case-sensitive; a channel outside the list, including a null
            // one, counts as coming from an ad.
            val currChannel = Params.getParam("cha")
            val isChannelNotFromAd = currChannel in listOf(
                "google-play",
                "website_gp", "Organic", "Google Organic Search"
            )

            val infoLogger = Logging
            if (LogUtils.compareMinSeverity(infoLogger, Severity.Info) <= 0) {
                infoLogger.log(
                    Severity.Info,
                    LogCategory.ACTIVE.id,
                    "setAdjustEnabled enable=${isDateValid && !isChannelNotFromAd}" + " isDateValid=${isDateValid}" + " isChannelNotFromAd=${isChannelNotFromAd}, " + "firstInstallTime=${firstInstallTime}" + ", currChannel=$currChannel",
                    null
                )
            }
            // setEnabled is applied before onCreate so the SDK starts in the chosen state.
            Adjust.setEnabled(isDateValid && !isChannelNotFromAd)
            Adjust.onCreate(adjustConfig)

            // Brings the new SDK into the foreground state only when the resumed flag is already
            // set.
            if (resumed) {
                Adjust.onResume()
            }
        }

        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                // The flag is updated even before the SDK exists; only forwarding to Adjust waits
                // for isOnCreated.
                override fun onActivityPaused(activity: Activity) {
                    resumed = false

                    if (isOnCreated) {
                        Adjust.onPause()
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    resumed = true

                    if (isOnCreated) {
                        Adjust.onResume()
                    }
                }

                // These callbacks are required by the interface and have no effect.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
    }


    /**
     * With replay 1, a newer attribution replaces the cached one, so a later fetchParse sees the
     * latest callback rather than the first.
     */
    private val attributionFlow = MutableSharedFlow<Attribution?>(
        replay = 1,

        onBufferOverflow = BufferOverflow.SUSPEND
    )

    private var adjustConfig: AdjustConfig? = null


    /**
     * Set once in start and never cleared; it gates every Adjust onPause and onResume call.
     */
    private var isOnCreated: Boolean = false
    /**
     * Tracks whether an activity is currently resumed, as last reported by the lifecycle
     * callbacks.
     */
    private var resumed: Boolean = false

}
