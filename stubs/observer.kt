// Stand-in for the viewability measurement SDK's ad session (renamed package observer): its id, its ad view and friendly obstructions, and the last view state the SDK handed it.
package observer

import android.view.View
import org.json.JSONObject
import session.FriendlyObstruction

class SessionObserver(
    private val adSessionId: String,
    private val adView: View?,
    private val friendlyObstructions: List<FriendlyObstruction> = emptyList(),
) {
    var viewState: JSONObject? = null
        private set

    fun getAdSessionId(): String = adSessionId

    fun getAdView(): View? = adView

    fun getFriendlyObstructions(): List<FriendlyObstruction> = friendlyObstructions

    fun publishViewState(state: JSONObject, timestamp: Long) {
        viewState = state
    }
}
