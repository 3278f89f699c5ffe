package storage

/** A store of typed values by key; Sdk.getStore gives the shared one and the per-channel one. */
interface KeyValueStore {
    fun putInt(value: Int, key: String)
    fun putLong(value: Long, key: String)
    fun putBoolean(key: String, value: Boolean)
    fun putString(key: String, value: String)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun getString(key: String, defaultValue: String?): String?
}
