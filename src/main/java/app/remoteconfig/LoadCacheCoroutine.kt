/*
 * Restores the in-memory section cache from the locally stored config text. On the default channel
 * it first makes a one-time copy of an older cache file into the files directory, guarded by a
 * stored flag. The text is decoded as a map of section name to key/JSON-value maps. A lone
 * "delegate" entry triggers a second decode as ConcurrentMap; otherwise the plain map is used.
 * Either result replaces sectionCache wholesale before updateMaxUtime runs.
 */
package app.remoteconfig

import okio.FileSystem
import okio.Path.Companion.toPath
import stat.Priority
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import logging.AdLog
import logging.LogCategory
import app.platform.Sdk
import app.platform.isDefaultChannel
import app.platform.json
import stat.StatReporter
import app.sign.ConcurrentMap

internal fun YKRemoteConfig.loadCache() {
    // 迁移逻辑：
    if (isDefaultChannel() && !Sdk.getStore(false).getBoolean("key_migrated_rc", false)) {
        // The old file sits under the parent of the files directory, at
        // config/remote_config_cache. With no parent the whole block is skipped, including setting
        // the flag, so migration is tried again on the next load.
        Sdk.getFilesPath(true).toPath(false)
            .parent
            ?.let { directory ->
                val fileSystem = FileSystem.SYSTEM
                val sourceFile = directory / "config/remote_config_cache"
                if (fileSystem.exists(sourceFile)) {
                    val destDir = Sdk.getFilesPath(true).toPath(false)
                    val destFile = destDir / "remote_config.json"
                    // An existing remote_config.json is left as is and never overwritten by the
                    // old file.
                    if (!fileSystem.exists(destFile)) {
                        if (!fileSystem.exists(destDir)) {
                            fileSystem.createDirectories(destDir)
                        }
                        runCatching {
                            fileSystem.copy(sourceFile, destFile)
                        }.onSuccess {
                            AdLog.info(LogCategory.REMOTE_CONFIG, "migrate config success")
                        }.onFailure {
                            AdLog.error(LogCategory.REMOTE_CONFIG, "migrate config fail $it")
                        }
                    }
                }
                // Set whether the copy succeeded, failed or was not needed, so a failed copy is
                // never retried.
                Sdk.getStore(false).putBoolean("key_migrated_rc", true)
            }
    }

    AdLog.debug(LogCategory.REMOTE_CONFIG, "start loadCache")
    val content = readConfigCache()
    if (content.isNullOrEmpty()) {
        AdLog.debug(LogCategory.REMOTE_CONFIG, "local is empty $content")
        return
    }

    // On a parse failure the raw content is logged and reported with config's reportPercent, or
    // 1.0 when config is null, and cache becomes null.
    val cache: Map<String, Map<String, JsonElement>>? = try {
        json.decodeFromString(
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), JsonElement.serializer())),
            content
        )
    } catch (e: Throwable) {
        AdLog.debug(LogCategory.REMOTE_CONFIG, content)
        AdLog.error(LogCategory.REMOTE_CONFIG, "json parse error: $e")
        StatReporter.track(
            "config_data_parse_fail",
            config?.reportPercent ?: 1.0f,
            Priority.NORMAL,
            "item_name" to content,
            "reason" to "$e"
        )
        null
    }

    // An object with exactly one key, e.g. {"delegate":{...}}, is read as ConcurrentMap's
    // serialized form rather than as a section named delegate.
    if (cache != null && 1 == cache.size && cache.containsKey("delegate")) {
        // A cache holding only a "delegate" entry is decoded as ConcurrentMap
        val migrateMap = try {
            json.decodeFromString(
                ConcurrentMap.serializer(
                    String.serializer(),
                    MapSerializer(String.serializer(), JsonElement.serializer())
                ),
                content
            )
        } catch (e: Throwable) {
            AdLog.debug(LogCategory.REMOTE_CONFIG, content)
            AdLog.error(LogCategory.REMOTE_CONFIG, "json parse error: $e")
            StatReporter.track(
                "config_data_parse_fail",
                config?.reportPercent ?: 1.0f,
                Priority.NORMAL,
                "item_name" to content,
                "reason" to "$e"
            )
            null
        }

        // If this second decode fails, sectionCache keeps its old contents, yet the success log
        // and updateMaxUtime below still run.
        if (migrateMap != null) {
            this.sectionCache.apply {
                clear()
                putAll(migrateMap)
            }
        }

    } else { // 正常过程
        // Reached for a null cache from a parse failure or for an empty object; returning here
        // leaves sectionCache uncleared.
        if (cache.isNullOrEmpty()) {
            AdLog.debug(LogCategory.REMOTE_CONFIG, "local is empty $content")
            return
        }
        // Clearing first drops any section missing from the loaded cache.
        this.sectionCache.apply {
            clear()
            putAll(cache)
        }
    }
    AdLog.debug(LogCategory.REMOTE_CONFIG, "load cache success ${sectionCache.size}")
    updateMaxUtime()
}
