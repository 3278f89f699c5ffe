// Stand-in for the app's own servers: the core endpoints (remote config, stats upload, activation install and sign-in).
package server

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

const val REMOTE_CONFIG = "/api/config/remote"
const val STAT_UPLOAD = "/api/stat/upload"
const val INSTALL = "/api/dev/device/install2"
const val SIGN_IN = "/api/dev/device/signin2"

private fun JsonElement.utime() = (this as? JsonObject)?.get("utime")?.jsonPrimitive?.longOrNull ?: 0L

fun AppServer.coreEndpoints() {
    // data "remote_config": {section: {"utime": N, item: {"utime": N, ...}}}. The app sends
    // section_utimes "a_17,b_0" ("" = everything) and gets the sections newer than its own.
    endpoint(REMOTE_CONFIG) { params ->
        val known = params["section_utimes"].orEmpty().split(",").filter { it.isNotEmpty() }
            .associate { it.substringBeforeLast("_") to (it.substringAfterLast("_").toLongOrNull() ?: 0L) }
        val sections = data["remote_config"]?.jsonObject.orEmpty()
        JsonObject(sections.filter { (name, section) -> known.isEmpty() || section.utime() > (known[name] ?: -1L) })
    }
    endpoint(STAT_UPLOAD) { JsonObject(emptyMap()) }
    // data "ip_country": what the install answers; "install_refused": true refuses installs.
    endpoint(INSTALL) {
        if (data["install_refused"]?.jsonPrimitive?.content == "true") throw Refused(403, "install refused")
        buildJsonObject { data["ip_country"]?.let { put("ip_country", it) } }
    }
    endpoint(SIGN_IN) { JsonObject(emptyMap()) }
}

/** The stat records that arrived, one upload each, `log_data` decrypted (records end in `|#|`). */
fun AppServer.statUploads() = sent(STAT_UPLOAD).map { decrypt(it.params.getValue("log_data")) }
