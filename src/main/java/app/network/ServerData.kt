/*
 * Carries a token and a WebSocket address list, which is serialized under the name ws_addr_list.
 */
package app.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mellalix.im.kit.network.Data")
data class ServerData(
  val token: String,
  @SerialName("ws_addr_list")
  val wsUrls: List<String>,
) {
  override fun toString(): String = "Data(token=$token, wsUrls=$wsUrls)"
}
