/*
 * Keeps ad placement settings: a bundled default parsed once from adCfg.adDefaultCfg, plus a
 * remote copy cached in mediation.json. initConfig must run first. It stores the AdConfig and may
 * move an older cached file into place. Then, on an IO coroutine, it loads the cached file and
 * fetches a fresh config. Each parsed response goes through buildPlacementMap and replaces
 * placements and configVersion.
 */
package ad.logic

import ad.AdPlacement
import ad.model.YKAdPlacementConfig
import ad.model.YKAdResponseConfig
import app.config.AdConfig
import app.api.ApiClient
import app.api.ApiRequest
import app.gamecenter.loadText
import app.io.readText
import app.io.writeText
import app.mellalix.Params
import app.platform.Sdk
import app.platform.json
import app.platform.isDefaultChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import logging.AdLog
import logging.LogCategory
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

object AdConfigUtils {
    @Volatile
    private var placements: Map<String, YKAdPlacementConfig> = emptyMap()
    /**
     * Set by initConfig; the lazy bundled map and refreshConfig read it, so touching them earlier
     * throws.
     */
    private lateinit var adCfg: AdConfig

    /**
     * A load or parse failure yields an empty map.
     */
    private val bundledPlacements: Map<String, YKAdPlacementConfig> by lazy {
        val defaultCfg = adCfg.adDefaultCfg
        val appConfig = runCatching { toConfigResponse(defaultCfg.loadText()) }.getOrNull()
        if (appConfig != null) {
            buildPlacementMap(appConfig)
        } else {
            emptyMap()
        }
    }

    /**
     * Resolving the path also creates its parent directories if they are absent.
     */
    private val cachedConfigFile: Path by lazy {
        val configFile = (Sdk.getFilesPath(false) + "/mediation.json").toPath()
        if (configFile.parent != null) {
            if (!FileSystem.SYSTEM.exists(configFile.parent!!)) {
                FileSystem.SYSTEM.createDirectories(configFile.parent!!)
            }
        }
        return@lazy configFile
    }

    /**
     * Stays empty until a cached or fetched config parses.
     */
    var configVersion: String = ""
        private set

    /**
     * Keys placements by id, so of duplicate ids the later wins, and stamps each ad request with
     * its placement's id and format.
     */
    @JvmStatic
    private fun buildPlacementMap(appConfig: YKAdResponseConfig): MutableMap<String, YKAdPlacementConfig> = appConfig.placements
        .associateByTo(mutableMapOf()) { it.id }
        .onEach { placement ->
            placement.value.adRequests.onEach {
                it.placement = placement.value.id
                it.format = placement.value.format
            }
        }


    fun initConfig(config: AdConfig) {
        adCfg = config
        // One-time move of the config file from the old location to the current one
        if (isDefaultChannel() && !Sdk.getStore(false).getBoolean("key_migrated_ad", false)) {
            val oldDir = Sdk.getFilesPath(true).toPath().parent
            if (oldDir != null) {
                val fileSystem = FileSystem.SYSTEM
                val oldFile = oldDir / "mediation.json"
                if (fileSystem.exists(oldFile)) {
                    val newFile = cachedConfigFile
                    if (!fileSystem.exists(newFile)) {
                        runCatching {
                            fileSystem.atomicMove(oldFile, newFile)
                        }.onSuccess {
                            AdLog.info(LogCategory.AD, "migrate config success")
                        }.onFailure {
                            AdLog.error(LogCategory.AD, "migrate config fail $it")
                        }
                    }
                }
                Sdk.getStore(false).putBoolean("key_migrated_ad", true)
            }
        }
        // The cached file fills placements before the network call, so a saved config serves
        // lookups while refreshConfig is pending.
        CoroutineScope(Dispatchers.IO).launch {
            val configFile = cachedConfigFile
            try {
                toConfigResponse(configFile.readText())?.also {
                    placements = buildPlacementMap(it)
                    configVersion = it.version.toString()
                }
            } catch (th: Throwable) { }

            // Reading the lazy map here forces the bundled config to be parsed on this IO thread.
            AdLog.debug(LogCategory.AD, bundledPlacements.toString())
            refreshConfig()
        }
    }


    /**
     * Empty input, a JSON null or a decode error all give null, so callers keep their current
     * config.
     */
    private fun toConfigResponse(jsonString: String): YKAdResponseConfig? {
        if (jsonString.isEmpty()) {
            AdLog.debug(LogCategory.AD, "toConfigResponse empty")
            return null
        }
        return try {
            json.decodeFromString(YKAdResponseConfig.serializer().nullable, jsonString)
        } catch (exception: Exception) {
            AdLog.error(LogCategory.DEVICE, "${exception.message}")
            null
        }
    }

    /**
     * A remote entry with an empty adRequests list is skipped for the bundled entry of the same
     * id; null if neither exists.
     */
    fun getPlacementConfig(placement: AdPlacement) = placements[placement.placementId]?.takeIf {
        it.adRequests.isNotEmpty()
    } ?: bundledPlacements[placement.placementId]


    /**
     * Any failure leaves the previous placements and cached file untouched and is only logged.
     */
    private suspend fun refreshConfig() {
        val request = ApiRequest(adCfg.url, Params.collectParams())
        runCatching {
            ApiClient.execute(request)
        }.onSuccess {
            val response = it.body
            runCatching {
                toConfigResponse(response)?.also {
                    placements = buildPlacementMap(it)
                    configVersion = it.version.toString()
                    // Only a body that parses (an empty one doesn't) replaces the cached file.
                    cachedConfigFile.writeText(response)
                }
            }.onFailure {
                AdLog.error(LogCategory.AD, "refreshConfig error: $it")
            }
        }.onFailure {
            AdLog.error(LogCategory.AD, "refreshConfig error: $it")
        }
    }
}
