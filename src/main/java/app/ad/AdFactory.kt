package app.ad

import app.config.AdConfig
import ad.model.AdLoader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdFactory {
    /**
     * Before init the readiness map is empty, so createAdRequest returns null without reading this.
     */
    private lateinit var factory: List<AdProvider>

    private val readiness = mutableMapOf<String, CompletableDeferred<Unit>>()

    fun init(config: AdConfig) {
        factory = config.factory

        // All providers share the "admob" key, so each later provider replaces the deferred stored
        // by the previous one.
        factory.forEach { provider ->
            provider.initialize()

            // Readiness signal for the provider
            readiness["admob"] = CompletableDeferred()

            // Async readiness
            CoroutineScope(Dispatchers.IO).launch {
                provider.awaitReady()
                provider.initialize()

                // Mark the provider as ready
                readiness["admob"]?.complete(Unit)
            }
        }
    }

    /**
     * Returns null for any id without a readiness entry. Only "admob" ever gets one.
     */
    suspend fun createAdRequest(network: String, format: String): AdLoader? {
        val ad = readiness[network] ?: return null

        // Wait until the provider is ready; a cancelled wait (the caller's timeout) creates no request
        if (!ad.isCompleted) {
            ad.await()
        }

        // Select provider
        val provider = factory.firstOrNull { p ->
            p.initialize()
            "admob" == network
        }

        // Provider creates request
        return provider?.createRequest(format)
    }
}
