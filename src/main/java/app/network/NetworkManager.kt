package app.network

import app.network.receive.AppLifecycle
import app.network.receive.ClientState
import app.network.receive.ConnectKeeper
import app.network.receive.DefaultSessionProvider
import app.network.receive.DefaultWSClient
import app.network.receive.SessionProvider
import k8.CoroutineScope
import k8.Dispatchers
import k8.cancel
import k8.isActive
import k8.launch
import k8.plus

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

    /**
     * setConfig and setSessionCreator must run before startConnect, or reading the lateinit
     * throws.
     */
    fun setConfig(value: RegisterConfig) {
      config = value
    }

    fun setSessionCreator(value: DefaultSessionProvider) {
      sessionCreator = value
    }
  }

  private var scope: CoroutineScope? = null
  /**
   * This is assigned only in startConnect. connectionState, release and disconnect throw before
   * that.
   */
  internal lateinit var connectKeeper: ConnectKeeper

  val connectionState: ClientState
    get() = connectKeeper.clientState

  // Reuses the current scope while it is active, otherwise creates and stores a new one
  val getScope: CoroutineScope
    get() {
      return (scope.takeIf { scope?.isActive == true } ?: run {
        CoroutineScope(Dispatchers.b()) + RootScopeExceptionHandler()
      }).also { scope = it }
    }

  suspend fun release() {
    connectKeeper.close()
    // If the scope is already inactive, getScope creates a fresh scope just to cancel it.
    getScope.cancel()
    // Cleared so the next getScope builds a new scope.
    scope = null
  }

  fun startConnect() {
    connectKeeper =
      ConnectKeeper(
        DefaultWSClient(
          sessionCreator,
        ) {
          SessionFetcher(this).fetchSession().data
        },
        config.pingInterval,
      )

    // The constructor is private and only lazyInstance calls it, so manager is this same instance.
    manager.getScope.launch {
      AppLifecycle.foregroundState().collect(StartConnectCollector(this@NetworkManager))
    }
  }
}
