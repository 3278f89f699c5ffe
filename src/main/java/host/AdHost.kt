package host

import ad.AdTaskBase

/** What a full-screen ad is shown on; the gate checks it is still alive after its delay. */
abstract class AdHost(value: Any?) : AdTaskBase(value) {
    abstract val isActivityAlive: Boolean
}
