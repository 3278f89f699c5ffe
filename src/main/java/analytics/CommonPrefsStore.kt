/*
 * Implements KeyValueStore by forwarding every read and write to one Prefs instance under
 * Sdk.getFilesPath(true), which is built on the first call.
 */
package analytics

import app.platform.Sdk
import storage.KeyValueStore
import storage.Prefs

/**
 * Backed by Prefs under Sdk.filesPath(true), built lazily on first access.
 */
internal class CommonPrefsStore : KeyValueStore {
  private val prefs by lazy {
    Prefs.Builder(Sdk.getFilesPath(true)).build()
  }

  /**
   * Takes the value before the key, unlike the boolean and string setters, and swaps them when
   * forwarding to Prefs; putLong does the same.
   */
  override fun putInt(value : Int, key : String) { prefs.putInt(key, value) }

  override fun putBoolean(key : String, value : Boolean) { prefs.putBoolean(key, value) }

  override fun putString(key : String, value : String) { prefs.putString(key, value) }

  override fun getBoolean(key : String, defaultValue : Boolean) = prefs.getBoolean(key, defaultValue)

  override fun putLong(value : Long, key : String) { prefs.putLong(key, value) }

  override fun getInt(key : String, defaultValue : Int) = prefs.getInt(key, defaultValue)

  override fun getLong(key : String, defaultValue : Long) = prefs.getLong(key, defaultValue)

  override fun getString(key : String, defaultValue : String?) = prefs.getString(key, defaultValue)
}
