// Stand-in for the app's own servers: the ad endpoint, the mediation config at AdConfig.url.
package server

import kotlinx.serialization.json.JsonObject

const val AD_MEDIATION = "/api/ad/mediation"

/** data "mediation": the ad config as AdConfigUtils reads it, `{"versioncode": N, "placements": [...]}`. */
fun AppServer.adEndpoints() {
    endpoint(AD_MEDIATION) { data["mediation"] ?: JsonObject(emptyMap()) }
}
