// Stand-in for the app's own servers: the pet widget's endpoints (aggregation info, weather, user info, and the app-name address the widget posts to when enabled).
package server

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

const val APP_NAME = "/api/app/name"
const val WIDGET_AGGREGATION = "/api/widget/aggregation_info"
const val WIDGET_WEATHER = "/api/widget/weather"
const val WIDGET_USER_INFO = "/api/widget/user_info"

private fun AppServer.entry(key: String, id: String?): JsonElement =
    data[key]?.jsonObject?.get(id) ?: throw Refused(404, "no $key for $id")

fun AppServer.widgetEndpoints() {
    // The widget's onEnabled posts here with no params; what it sent stays in received. A chat
    // create post carries a request_id (ChatEndpoints.kt).
    endpoint(APP_NAME) { params -> if ("request_id" in params) createChat(params) else JsonObject(emptyMap()) }
    // data "widget_aggregation": {pet_id: {"pet", "plant", "task", "last_msg"}}.
    endpoint(WIDGET_AGGREGATION) { params -> entry("widget_aggregation", params["pet_id"]) }
    // data "widget_weather": {"temp_min", "temp_max", "condition"}, wherever {lon, lat} are.
    endpoint(WIDGET_WEATHER) { params ->
        if (params["lon"]?.toDoubleOrNull() == null || params["lat"]?.toDoubleOrNull() == null) throw Refused(400, "lon and lat")
        data["widget_weather"] ?: throw Refused(404, "no weather")
    }
    // data "widget_users": {uid: {"user": {"nickname"}, "follow": {"remark_name"}}}.
    endpoint(WIDGET_USER_INFO) { params -> entry("widget_users", params["target_uid"]) }
}
