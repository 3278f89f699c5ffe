/*
 * Fetches the socket access points for a register config; the holder keeps the single fetcher in
 * use.
 */
package app.network

interface AccessPointFetcher {
  suspend fun fetchAccessPoints(cfg: RegisterConfig): List<WebsocketConfig>

  object AccessPointFetcherHolder {
    // Null until some caller assigns it.
    var factory: AccessPointFetcher? = null
  }
}
