/*
 * Builds the common request parameter map. Static app and device values go into paramMap on the
 * first call, and every call returns a new map with a copy of them plus the current network type.
 * The AtomicBoolean and the lock form a double-checked guard, so concurrent first calls fill
 * paramMap only once.
 */
package analytics

import app.core.ParamsProvider as ParamsSource
import app.platform.Sdk
import app.platform.Platform
import app.platform.getChannelName
import app.mellalix.NetStatus
import app.mellalix.NetworkType
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ParamsProvider : ParamsSource {

    private val paramMap = mutableMapOf<String, String>()
    private val device: Platform by lazy {
        Sdk.platform
    }
    private val initialized = AtomicBoolean()
    private val paramLock = ReentrantLock()
    override fun getParams(): Map<String, String> {
        return buildMap {
            // Static device values are collected only once
            if (!initialized.get()) {
                paramLock.withLock {
                    if (!initialized.get()) {
                        paramMap["anm"] = Sdk.config.anm
                        paramMap["pkg"] = device.packageName
                        val version = device.packageVersion
                        paramMap["ver"] = version.name
                        paramMap["verc"] = version.code.toString()
                        paramMap["cou"] = device.countryCode
                        paramMap["slan"] = device.language
                        paramMap["pf"] = device.name
                        paramMap["os"] = device.osVersion
                        paramMap["brd"] = device.brand
                        paramMap["mod"] = device.model
                        paramMap["isp"] = device.networkOperator
                        paramMap["tz"] = ZoneId.systemDefault().id
                        paramMap["project"] = Sdk.getChannelName()
                        paramMap["lan"] = device.language
                        // With countryCode US and language en, reg becomes US_en; lan and slan
                        // hold the same language value.
                        paramMap["reg"] = "${device.countryCode}_${device.language}"
                        initialized.set(true)
                    }
                }
            }

            // The copy is taken before net is added, so net is read fresh on every call and is
            // never stored in paramMap.
            putAll(paramMap)
            val networkType = NetStatus.networkType.let {
                when (it) {
                    is NetworkType.NoNetwork -> "none"
                    is NetworkType.Wifi -> "wifi"
                    is NetworkType.Cellular -> "cellular_${it.type}"
                    is NetworkType.UnknownNetwork -> "unknown"
                }
            }
            put("net", networkType)

            // This runs after putAll, so an updated pkg for an ios platform that still reports
            // Unknown only shows up in maps built by later calls.
            if (device.name == "ios" && paramMap["pkg"] == "Unknown") {
                paramMap["pkg"] = device.packageName
            }
        }
    }
}
