package app.network

interface SessionFactory {
  suspend fun createSession(cfg: RegisterConfig): List<WebsocketConfig>

  object SessionFactoryHolder {
    /**
     * Global and mutable. It stays null until some code assigns a factory.
     */
    var factory: SessionFactory? = null
  }
}
