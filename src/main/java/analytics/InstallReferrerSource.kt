/*
 * Reads the Play install referrer on each fetch and turns it into an Attribution for the
 * activation channel parsers. fetchParse opens an InstallReferrerClient. Its setup callback
 * decodes the referrer into query pairs, takes utm_source and utm_campaign, falls back to keyword
 * matching for the source, reports the referrer details as a stat event and ends the connection. A
 * non-OK response, a failed referrer read or a start call that throws all resume with
 * ActiveInfoStore.defaultAttribution.
 */
package analytics

import activation.coroutines.ActiveInfoStore
import activation.coroutines.ChannelParsePriorities
import activation.coroutines.Attribution
import activation.coroutines.ChannelParsePriority
import activation.coroutines.ChannelParser
import app.platform.Sdk
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import logging.AdLog
import logging.LogCategory
import stat.report
import java.net.URLDecoder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal object InstallReferrerSource : ChannelParser {
    /**
     * This name is also passed as the fourth Attribution argument when a referrer is parsed.
     */
    override val name: String
        get() = "gp"
    override val priority: ChannelParsePriority
        get() = ChannelParsePriorities.defaultPriority()

    /**
     * Nothing is prepared ahead of time; all work happens inside fetchParse.
     */
    override fun start() {
    }

    /**
     * Suspends until the referrer service answers. The setup callback resumes the coroutine, or a
     * connection that can't be started does, with the default attribution; either only while it is
     * still active, so a cancelled caller is never resumed.
     */
    override suspend fun fetchParse(): Attribution =
        suspendCancellableCoroutine {
            val client = InstallReferrerClient.newBuilder(Sdk.context).build()
            // runCatching covers only what runs synchronously here, such as startConnection
            // throwing; exceptions raised later inside the callback are not caught by it.
            runCatching {
                fun doParse() = client.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        AdLog.debug(LogCategory.ACTIVE, "onInstallReferrerSetupFinished code:$responseCode")
                        // Only an OK response reads the referrer; any other code leaves
                        // attribution null, which becomes the default below.
                        val attribution = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            // Reading the referrer can throw; the error is printed and the read is
                            // treated as giving no referrer.
                            val ref = try {
                                client.installReferrer
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }

                            if (ref != null) {
                                AdLog.debug(LogCategory.ACTIVE, "ref:$ref, refv:${ref.installReferrer}")
                                val refReal = ref.installReferrer
                                val refAtt = if (refReal != null) {
                                    AdLog.debug(LogCategory.ACTIVE, "ref real:$refReal")
                                    // A referrer without '=' is URL-encoded as a whole
                                    val isEncode = !refReal.contains("=")
                                    // For example, utm_source%3Dgoogle%26utm_campaign%3Dspring has
                                    // no '=', so it is decoded whole into
                                    // utm_source=google&utm_campaign=spring; a referrer that
                                    // already contains '=' is kept as is, and only its values are
                                    // decoded pair by pair.
                                    val decodeRefString = if (isEncode) {
                                        refReal
                                    } else {
                                        null
                                    }

                                    val trueReferString = if (decodeRefString != null) {
                                        URLDecoder.decode(decodeRefString)
                                    } else {
                                        refReal
                                    }
                                    AdLog.debug(LogCategory.ACTIVE, "decode:$trueReferString")

                                    // Pieces without '=' are dropped. Keys are lowercased, and the
                                    // value is the piece after the last '=', so a=b=c maps a to c;
                                    // if a key repeats, associate keeps the later value.
                                    val refMap = trueReferString
                                        .split("&")
                                        .filter {
                                            "=" in it
                                        }
                                        .associate {
                                            val list = it.split("=")
                                            list.first().lowercase() to
                                                    URLDecoder.decode(list.last())
                                        }
                                    var source = refMap["utm_source"]

                                    if (source == null) {
                                        // Without utm_source, the raw undecoded referrer is
                                        // searched case-insensitively: youtubeads gives that
                                        // source, appnext or gclid gives "(not set)", and anything
                                        // else gives an empty source.
                                        val rawRef = refReal.lowercase()
                                        source = when {
                                            "youtubeads" in rawRef -> {
                                                "youtubeads"
                                            }
                                            "appnext" in rawRef || "gclid" in rawRef -> {
                                                "(not set)"
                                            }
                                            else -> {
                                                ""
                                            }
                                        }
                                    }

                                    val campaign = refMap["utm_campaign"] ?: ""
                                    Attribution(refReal, source, campaign, name)
                                } else {
                                    null
                                }

                                // The stat is sent whenever a referrer details object was read,
                                // even if its string was null; the attribution fields are then
                                // empty strings.
                                report(
                                    "gp_referrer_stat",
                                    "attr_cha" to (refAtt?.channel ?: ""),
                                    "attr_sub" to (refAtt?.subChannel ?: ""),
                                    "attr_from" to (refAtt?.from ?: ""),
                                    "ref_referrer" to (ref.installReferrer ?: ""),
                                    "ref_click_time" to (ref.referrerClickTimestampSeconds.toString()),
                                    "ref_install_time" to (ref.installBeginTimestampSeconds.toString()),
                                    "ref_click_time_server" to (ref.referrerClickTimestampServerSeconds.toString()),
                                    "ref_install_time_server" to (ref.installBeginTimestampServerSeconds.toString()),
                                    "ref_install_version" to (ref.installVersion ?: ""),
                                    "ref_google_play_instant_param" to (ref.googlePlayInstantParam.toString())
                                )
                                refAtt
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // The connection is ended before resuming, on both the OK and the non-OK
                        // paths.
                        client.endConnection()
                        if (it.isActive) {
                            it.resume(attribution ?: ActiveInfoStore.defaultAttribution)
                        }
                    }

                    // A disconnect only logs and does not resume the coroutine, so if setup never
                    // finishes, the caller stays suspended until it is cancelled.
                    override fun onInstallReferrerServiceDisconnected() {
                        AdLog.info(LogCategory.ACTIVE, "onInstallReferrerServiceDisconnected")
                    }
                })

                AdLog.debug(LogCategory.ACTIVE, "gp parse start")
                doParse()
            }.onFailure { _ -> if (it.isActive) it.resume(ActiveInfoStore.defaultAttribution) }
        }
}
