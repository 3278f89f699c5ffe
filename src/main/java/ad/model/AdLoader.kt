/*
 * Loads an ad unit and reports the outcome via callback.
 */
package ad.model

import ad.AdTaskBase

interface AdLoader {
    fun load(task: AdTaskBase, adUnit: AdUnitConfig, callback: (result: LoadResult) -> Unit)
}
