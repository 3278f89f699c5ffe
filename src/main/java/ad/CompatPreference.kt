/*
 * Hands out property delegates that read and write one boolean key in Sdk.getStore(false) on every
 * access, keeping no copy of their own.
 */
package ad

import app.platform.Sdk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Boolean settings kept in this channel's key-value store. */
object CompatPreference {
    fun bool(key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
        // An absent key reads as default.
        override fun getValue(thisRef: Any?, property: KProperty<*>) = Sdk.getStore(false).getBoolean(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            Sdk.getStore(false).putBoolean(key, value)
    }
}
