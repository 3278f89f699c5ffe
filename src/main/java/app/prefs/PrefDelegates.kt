package app.prefs

import app.platform.Sdk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String property kept in the shared store (Sdk.getStore(true)); every write is stored at once. */
fun stringPref(key: String, default: String = "", commit: Boolean = false, backup: Boolean = false) =
    object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = Sdk.getStore(true).getString(key, default) ?: default
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = Sdk.getStore(true).putString(key, value)
    }

/** A Long property kept in the shared store, 0 until set. */
fun longPref(key: String, commit: Boolean = false) =
    object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = Sdk.getStore(true).getLong(key, 0L)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = Sdk.getStore(true).putLong(value, key)
    }
