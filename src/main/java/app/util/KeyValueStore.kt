package app.util

import com.tencent.mmkv.MMKV

/**
 * Wraps one MMKV instance. Only getString can add the Flutter prefix; every other method uses the
 * key exactly as given.
 */
object KeyValueStore {
    fun getInt(key: String): Int =
        getStore().c(defaultInt, prefixKey(key, false))

    fun getLong(key: String): Long =
        getStore().d(0, prefixKey(key, false))

    fun getString(key: String, defaultValue: String? = null, flutterPrefix: Boolean = false): String? =
        getStore().f(prefixKey(key, flutterPrefix), defaultValue)

    fun isTestApiEnabled(): Boolean {
        return getStore().b(prefixKey("useTestApi", false), false)
    }

    fun setTestApiEnabled(enabled: Boolean) {
        getStore().l(prefixKey("useTestApi", false), enabled)
    }

    fun setLanguage(language: String) {
        getStore().k(prefixKey("language", false), language)
    }

    fun putInt(key: String, value: Int) {
        getStore().i(value, prefixKey(key, false))
    }

    fun putLong(key: String, value: Long) {
        getStore().j(value, prefixKey(key, false))
    }

    fun remove(key: String) {
        getStore().p(prefixKey(key, false))
    }

    private fun getStore(): MMKV {
        return storeLazy.value
    }

    // Keys shared with the Flutter side carry its preference prefix
    private fun prefixKey(key: String, flutterPrefix: Boolean): String {
        return if (flutterPrefix) {
            "flutter.xghost.$key"
        } else {
            key
        }
    }

    /**
     * The store is created on first use. The default lazy is synchronized, so concurrent first
     * calls share one instance.
     */
    private val storeLazy = lazy {
        MMKV.g()
    }
    private const val defaultInt = -1
}
