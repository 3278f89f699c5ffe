/*
 * Provider contract: setup, suspending until ready, then building loaders per format.
 */
package app.ad

import ad.model.AdLoader

interface AdProvider {
    fun initialize()
    suspend fun createRequest(format: String): AdLoader?
    suspend fun awaitReady()
}
