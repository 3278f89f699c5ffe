/*
 * Copies legacy values from the "activation" SharedPreferences into the SDK key-value store. This
 * happens only on the default channel and only until a completion flag is stored. Each key moves
 * through a typed helper that skips values that are missing.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.platform.Sdk
import app.platform.isDefaultChannel
import storage.KeyValueStore

internal object ActivationMigrator {
    private const val ZERO = 0L
    private val prefsCache = LinkedHashMap<String, Any?>()
    /**
     * Opened on first use, then reused from prefsCache, so Sdk.context must be ready before
     * migration runs.
     */
    private val prefs: SharedPreferences get() =
        prefsCache.getOrPut("activation") {
            Sdk.context.getSharedPreferences("activation", Context.MODE_PRIVATE)
        } as SharedPreferences

    /** Copies the legacy "activation" preferences into the store once. */
    fun migrateLegacyPrefs() {
        if (!isDefaultChannel()) return
        if (Sdk.getStore(true).getBoolean("key_migrated_active", false)) return

        Sdk.getStore(true).apply {
            migrateString("attribution")
            migrateString("channel")
            migrateString("sub_channel")
            migrateString("channel_from")
            migrateString("install_channel")
            migrateString("install_from")
            migrateString("sid")
            migrateString("last_version")
            migrateString("current_version")
            migrateLong("current_version_code")
            migrateLong("first_install_time")
            migrateLong("first_open_time")
            migrateString("did")
        }
        // Written only after every key is copied, so an interrupted run repeats the whole copy on
        // the next call.
        Sdk.getStore(true).putBoolean("key_migrated_active", true)
    }

    /**
     * A key missing from the old preferences is skipped rather than written as null.
     */
    private fun KeyValueStore.migrateString(key: String) =
        prefs.getString(key, null)?.let { putString(key, it) }

    // A stored value of zero counts as absent.
    private fun KeyValueStore.migrateLong(key: String) =
        prefs.getLong(key, ZERO).takeIf { it != ZERO }?.let { putLong(it, key) }
}
