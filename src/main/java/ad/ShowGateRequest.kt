package ad

import host.AdHost

/** One show that AdPlacement.showWithGate lets through its gates and delay. */
class ShowGateRequest(
    val activity: AdHost,
    val placement: AdPlacement,
    val adDismissed: (() -> Unit)?,
    val onShown: (Boolean) -> Unit,
)
