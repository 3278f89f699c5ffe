/*
 * Holds the settings for starting the chat kit and flattens them into a list in field order.
 */
package com.solrania.plugin.chat

public data class IMKitConfig (
  val appid: String,
  val appUid: String,
  val did: String,
  val imUid: Long,
  val registerUrl: String,
  val logLevel: Long

) {
  /** The same config with device id [did]. */
  public fun withDid(did: String): IMKitConfig = copy(did = did)

  public fun toList(): List<Any?> {
    return listOf(
      appid,
      appUid,
      did,
      imUid,
      registerUrl,
      logLevel,
    )
  }
}
