package N5

import M5.AdTaskBase

/**
 * awaitLoad expects callback exactly once: never suspends until cancelled, twice throws.
 */
internal interface AdLoader {
    fun load(task: AdTaskBase, adUnit: AdUnitConfig, callback: (result: LoadResult) -> Unit)
}
