/*
 * Keeps install, version, channel and device-id data in named preference delegates and hands it
 * out as request parameters. reSetupIdsIfNeed is the entry point. On the default channel it
 * records version and install times right away, then launches setupIdsIfNeed on GlobalScope to
 * fill in missing ids. setupIdsIfNeed signals updateFlow when it finishes, and getActiveParams
 * waits for that signal through awaitIdsReady. So getActiveParams returns only after
 * reSetupIdsIfNeed has run at least once in the process, while getParams and getChannelInfo read
 * stored values without waiting.
 */
package activation.coroutines

import app.core.ParamsProvider
import app.prefs.longPref
import app.prefs.stringPref
import android.provider.Settings
import app.platform.Sdk
import app.platform.isDefaultChannel
import app.sign.systemTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource
import logging.AdLog
import logging.LogCategory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.abs

internal object ActiveInfoStore : ParamsProvider {
    /**
     * setAttribution also falls back to this channel when it is given an empty one.
     */
    val defaultAttribution by lazy {
        Attribution("UNKNOWN", "DEFAULT", "UNKNOWN", "")
    }

    // 归因信息基础数据列表
    private var spAttribution by stringPref("attribution", defaultAttribution.referrer, commit = true)
    private var spChannel by stringPref("channel", defaultAttribution.channel, commit = true)
    private var spSubChannel by stringPref("sub_channel", defaultAttribution.subChannel, commit = true)
    private var spChannelFrom by stringPref("channel_from", defaultAttribution.from, commit = true)

    private var spIPCountry by stringPref("ip_country", "", commit = true)

    // Install info
    private var spInstallChannel by stringPref("install_channel", "", commit = true)
    private var spInstallFrom by stringPref("install_from", "", commit = true)

    // 版本信息列表
    private var spLastVersion by stringPref("last_version", commit = true)

    /**
     * reSetupIdsIfNeed reads a stored value of 0 as no version recorded yet.
     */
    private var spCurrentVersionCode by longPref("current_version_code", commit = true)
    private var spCurrentVersion by stringPref("current_version", commit = true)

    private var spFirstInstallTime by longPref("first_install_time", commit = true)
    private var spFirstOpenTime by longPref("first_open_time", commit = true)

    // ID & bucket
    private var spSid by stringPref("sid", commit = true)
    private var spAid by stringPref("aid", commit = true)
    private var spGaid by stringPref("gaid", commit = true, backup = true)
    private var spDid by stringPref("did", commit = true, backup = true)
    private var spBucket by stringPref("bucket", commit = true)

    private val sid: String get() = spSid
    private val aid: String get() = spAid
    private val gaid: String get() = spGaid
    private val did: String get() = spDid

    private val currentVersionCode: Long get() = spCurrentVersionCode
    val firstInstallTime: Long get() = spFirstInstallTime

    // An id is valid when it has more than two characters and is not made only of '0' and '-'
    private fun isValidId(id: String) = id.trim().let {
        // The check runs on the trimmed text. For example, "00-0" and "ab" are invalid, and "a1c"
        // is valid.
        it.length > 2 && it.find { c -> c != '0' && c != '-' } != null
    }

    /**
     * Held only in memory. Once reSetupIdsIfNeed sets it, it stays true for the rest of the
     * process.
     */
    private var versionChanged = false

    // Replays the last signal, so every later wait for the ids returns at once
    private val updateFlow = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * sid is filled before bucket because bucket is derived from sid's hash.
     */
    private suspend fun setupIdsIfNeed() {
        if (isDefaultChannel()) {
            if (sid.isEmpty()) {
                spSid = UUID.randomUUID().toString()
            }
            if (spBucket.isEmpty()) {
                // The remainder keeps the sign of the hash, so abs gives 0..99. For example, a
                // hash of -1234 gives -34, which becomes "34".
                spBucket = (abs(sid.hashCode() % 100)).toString()
            }
            if (!isValidId(aid)) {
                spAid = Settings.Secure.getString(Sdk.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            }
            if (!isValidId(gaid)) {
                spGaid = Sdk.platform.getGaId()
            }
            if(!isValidId(did)) {
                // Prefers gaid over aid and stores an empty string when neither is valid.
                spDid = when{
                    isValidId(gaid) -> gaid
                    isValidId(aid) -> aid
                    else ->  ""
                }
            }
        } else {
            // Other non-default platforms change nothing here and only emit.
            if (Sdk.platform.name == "ios") {
                if (did.isEmpty()) {
                    spDid = Sdk.platform.getGaId()
                } else if(gaid.isEmpty()) {
                    spGaid = spDid
                }
            }
        }
        // Emitted even when nothing changed, so waiters in awaitIdsReady are always released.
        updateFlow.emit(true)
    }

    suspend fun awaitIdsReady() {
        updateFlow.first()
    }

    suspend fun getActiveParams(): Map<String, String> {
        awaitIdsReady()
        return mapOf(
            "lastver" to spLastVersion,
            "insttime" to firstInstallTime.toString(),
            "fstopen" to spFirstOpenTime.toString(),
            "instinfo" to spAttribution,
            "sim_country" to Sdk.platform.simCountry,
            "channel_from" to spChannelFrom,
        )
    }

    fun getChannelInfo(): ChannelInfo {
        return ChannelInfo(spChannel, spChannelFrom)
    }

    fun getChannelInfoIfChanged(): ChannelInfo? {
        return if (versionChanged) {
            getChannelInfo()
        } else {
            null
        }
    }

    fun hasInstallChannel() = spInstallChannel.isNotEmpty()

    /**
     * Version bookkeeping happens before this returns. Id setup runs later in a coroutine, so ids
     * may still be missing right after the call.
     */
    fun reSetupIdsIfNeed() {
        if (isDefaultChannel()) {
            val (curVer, curCode) = Sdk.platform.packageVersion
            AdLog.d(LogCategory.ACTIVE, "preVC=$currentVersionCode, currentVC=$curCode")

            // On the first run, last and current version are the same, and install and first-open
            // times are equal.
            if (currentVersionCode == 0L) {
                // init version code
                spCurrentVersionCode = curCode
                spLastVersion = curVer
                spCurrentVersion = curVer
                val currTm = systemTimeMs(SystemTimeSource)
                spFirstInstallTime = currTm
                spFirstOpenTime = currTm
            } else {
                // Any different code counts, upgrade or downgrade. For example, stored 10 and
                // current 11 moves the old version name into last_version and resets the
                // first-open time.
                if (curCode != currentVersionCode) {
                    // This must run before spCurrentVersion is overwritten on the next line.
                    spLastVersion = spCurrentVersion
                    spCurrentVersion = curVer
                    spFirstOpenTime = systemTimeMs(SystemTimeSource)
                    spCurrentVersionCode = curCode
                    versionChanged = true
                }
            }
        }
        GlobalScope.launch {
            setupIdsIfNeed()
        }
    }

    /**
     * Only the channel gets a fallback, and the other fields are stored as given.
     */
    fun setAttribution(attr: Attribution) {
        spAttribution = attr.referrer
        spChannel = attr.channel.ifEmpty { defaultAttribution.channel }
        spSubChannel = attr.subChannel
        spChannelFrom = attr.from
    }

    fun setIpCountry(country: String) {
        // For example, "US" is stored as "us".
        spIPCountry = country.lowercase()
    }

    fun setInstallChannelInfo(channelInfo: ChannelInfo) {
        spInstallChannel = channelInfo.channel
        spInstallFrom = channelInfo.channelFrom
    }

    /**
     * Does not call awaitIdsReady, so it reads whatever is stored at the moment.
     */
    override fun getParams(): Map<String, String?> {
        return buildMap {
            this["sid"] = sid
            this["gaid"] = gaid
            this["aid"] = aid
            this["cha"] = spChannel
            this["sub"] = spSubChannel
            this["did"] = did
            this["bucket"] = spBucket
            this["ip_cou"] = spIPCountry
        }
    }
}
