package ad

import kotlinx.coroutines.flow.MutableStateFlow

/** Raised by AdPlacement.showWithGate while a full-screen ad waits out its delay, for a UI to cover the screen. */
class AdOverlayViewModel {
    val fullInterstitialOverlay = MutableStateFlow(false)
    val fullAppOpenOverlay = MutableStateFlow(false)

    companion object {
        val instance = AdOverlayViewModel()
    }
}
