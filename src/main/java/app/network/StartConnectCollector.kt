/*
 * Collects app lifecycle states and asks the manager's ConnectKeeper to connect each time a
 * Foreground state arrives; every other state is ignored.
 */
package app.network

import app.network.receive.AppState
import imkit.IMKit
import kotlinx.coroutines.flow.FlowCollector

internal class StartConnectCollector(
  private val manager: NetworkManager,
) : FlowCollector<AppState> {
  override suspend fun emit(value: AppState) {
    when (value) {
      AppState.Foreground -> {
        IMKit.getLogger().info("app foreground: tryConnectNow", null)
        manager.connectKeeper.connect()
      }

      else -> {}
    }
  }
}
