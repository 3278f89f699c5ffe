/*
 * Supplies a Session by fetching access points, keeping the last non-empty list, picking one at
 * random and starting a session through platform storage. Failures, an empty list and timeouts all
 * make awaitSession return null.
 */
package app.network.receive

import app.network.RegisterConfig
import app.network.AccessPointFetcher
import app.network.WebsocketConfig
import imkit.IMKit
import imkit.Platform
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.random.Random

/**
 * 默认的session构造器，通过[AccessPointFetcher]获取接入点，随机选取一个创建[Session]
 */
internal data class DefaultSessionCreator(
    private val config: RegisterConfig,
    private val fetcher: AccessPointFetcher
) : SessionProvider {
    /**
     * Holds the most recently started session and is overwritten on each success.
     */
    private var session: Session? = null
    private var accessPoints = listOf<WebsocketConfig>()

    override suspend fun awaitSession(): Session? = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<Session?>()
        // Completing with null on an exception lets the awaiting side return at once instead of
        // waiting out the timeout.
        val handler = CoroutineExceptionHandler { _, throwable ->
            IMKit.getLogger().error("create session error", throwable)
            deferred.complete(null)
        }
        // The SupervisorJob replaces the parent job, so a thrown error reaches the handler rather
        // than cancelling the enclosing scope.
        launch(SupervisorJob() + handler) {
            val config = nextAccessPoint() ?: run {
                IMKit.getLogger().error("create session error", null)
                deferred.complete(null)
                return@launch
            }
            IMKit.getLogger().debug("create session with ${config.url}")
            val storage = Platform.getInstance().getStorage()
            session = storage.startSession(SessionStarter(config))
            deferred.complete(session)
            IMKit.getLogger().info("create session success with ${config.url}")
        }
        // Waits 10 * 1000 = 10000 ms; on timeout this returns null while the launched work may
        // keep running.
        withTimeoutOrNull((10 * 1000).toLong()) {
            deferred.await()
        }
    }

    private suspend fun nextAccessPoint(): WebsocketConfig? {
        // An empty fetch result leaves the previous list in place as a fallback.
        fetcher.fetchAccessPoints(config).takeIf {
            it.isNotEmpty()
        }?.let {
            accessPoints = it
        }
        if (accessPoints.isEmpty()) return null
        val index = Random.nextInt(accessPoints.size)
        return accessPoints[index]
    }
}
