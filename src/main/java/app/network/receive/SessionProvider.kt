/*
 * Suspends until a session is available; the result may be null.
 */
package app.network.receive

interface SessionProvider {
    suspend fun awaitSession(): Session?
}
