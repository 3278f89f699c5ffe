// Stand-in for the Facebook SDK's com.facebook.internal: app settings and their lookup, utilities, and the dialog feature type that the SDK glue names.
@file:Suppress("unused", "ClassName")

package com.facebook.internal

import android.content.Context
import org.json.JSONArray

/** The settings fetched for an app; h() is its deprecated-event rules as JSON text. */
class u_2(private val deprecatedEvents: String?) {
    fun h(): String? = deprecatedEvents
}

class v_2 {
    companion object {
        /** No settings have been fetched. */
        @JvmStatic
        fun h(appId: String?, forceRequest: Boolean): u_2? = null
    }
}

class M_2 {
    companion object {
        /** Data processing is not restricted. */
        @JvmStatic
        fun y(): Boolean = false

        @JvmStatic
        fun g(array: JSONArray): List<String> = List(array.length()) { array.getString(it) }
    }
}

class t_2 {
    companion object {
        @JvmStatic
        fun a(context: Context, first: String, second: String) {}
    }
}

/** A dialog feature: its action and its minimum version. */
interface h_2 {
    fun c(): String

    fun a(): Int
}

class G_2 {
    interface a_2
}
