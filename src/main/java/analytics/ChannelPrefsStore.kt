/*
 * Keeps channel key-value data by passing each KeyValueStore call to one Prefs instance. That
 * instance is built lazily from Sdk.getFilesPath(false) the first time any method runs, so
 * creating the store opens no files.
 */
package analytics

import storage.KeyValueStore
import app.platform.Sdk
import storage.Prefs

internal class ChannelPrefsStore : KeyValueStore {

    private val prefs by lazy {
        Prefs.Builder(Sdk.getFilesPath(false)).build()
    }

    @JvmName("prefsStore")
    private fun getPrefs():Prefs{
        return prefs
    }

    /**
     * putInt and putLong take the value before the key, unlike the other writers, and swap the two
     * arguments when passing them to Prefs.
     */
    override fun putInt(value: Int, key: String){
        return getPrefs().putInt(key, value)
    }

    override fun putBoolean(key: String, value: Boolean){
        return getPrefs().putBoolean(key, value)
    }

    override fun putString(key: String, value: String){
        return getPrefs().putString(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getPrefs().getBoolean(key, defaultValue)
    }

    override fun putLong(value: Long, key: String){
        return getPrefs().putLong(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return getPrefs().getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return getPrefs().getLong(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return getPrefs().getString(key, defaultValue)
    }
}
