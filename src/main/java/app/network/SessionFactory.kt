package app.network

import java.io.Serializable

interface SessionFactory {
  suspend fun createSession(cfg: RegisterConfig): Serializable

  object SessionFactoryHolder {
    /**
     * Global and mutable. It stays null until some code assigns a factory.
     */
    var factory: SessionFactory? = null
  }
}
