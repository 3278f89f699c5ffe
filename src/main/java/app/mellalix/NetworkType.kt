/*
 * Classifies the connection as cellular with a subtype, Wi-Fi, none or unknown, each printing an
 * upper-case label, for example CELLULAR(type=x).
 */
package app.mellalix

sealed interface NetworkType {
    data class Cellular(val type: String) : NetworkType {
        override fun toString(): String {
            return "CELLULAR(type=$type)"
        }
    }

    data object NoNetwork : NetworkType {
        override fun toString(): String {
            return "NONE"
        }
    }

    data object UnknownNetwork : NetworkType {
        override fun toString(): String {
            return "UNKNOWN"
        }
    }

    data object Wifi : NetworkType {
        override fun toString(): String {
            return "WIFI"
        }
    }
}
