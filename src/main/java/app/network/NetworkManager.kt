/*
 * Holds one process-wide NetworkManager that builds a ConnectKeeper around a DefaultWSClient and
 * connects whenever the app reaches the foreground. setConfig and setSessionCreator must run
 * before startConnect, which reads both lateinit fields, and startConnect must run before
 * connectionState, client, release or disconnect, which use connectKeeper.
 */
package app.network

import app.network.receive.AppLifecycle
import app.network.receive.ConnectionState
import app.network.receive.ConnectKeeper
import app.network.receive.DefaultWSClient
import app.network.receive.SessionProvider
import app.network.receive.WsClientApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class NetworkManager private constructor() {
  companion object {
    private lateinit var config: RegisterConfig
    private lateinit var sessionCreator: SessionProvider

    private val lazyInstance = lazy { NetworkManager() }

    val manager
      get() = lazyInstance.value

    fun disconnect(networkManager: NetworkManager) {
      networkManager.connectKeeper.onDisconnected()
    }

    fun setConfig(value: RegisterConfig) {
      config = value
    }

    fun setSessionCreator(value: SessionProvider) {
      sessionCreator = value
    }
  }

  private var scope: CoroutineScope? = null
  internal lateinit var connectKeeper: ConnectKeeper

  val connectionState: ConnectionState
    get() = connectKeeper._state

  val client: WsClientApi
    get() = connectKeeper.wsClient

  // Reuses the current scope while it is active, otherwise creates and stores a new one
  val getScope: CoroutineScope
    get() {
      // A cancelled scope fails takeIf and is replaced by a new IO scope; after release sets scope
      // to null, the next read also builds a fresh one.
      return (scope.takeIf { scope?.isActive == true } ?: run {
        CoroutineScope(Dispatchers.IO) + RootScopeExceptionHandler()
      }).also { scope = it }
    }

  suspend fun release() {
    connectKeeper.close()
    getScope.cancel()
    scope = null
  }

  fun startConnect() {
    connectKeeper =
      ConnectKeeper(
        DefaultWSClient(
          sessionCreator,
        ) {
          // The client's disconnect callback goes through the companion to this manager's
          // connectKeeper.
          disconnect(this)
        },
        config.pingInterval,
      )

    manager.getScope.launch {
      AppLifecycle.foregroundState().collect(StartConnectCollector(this@NetworkManager))
    }
  }
}
