/*
 * Runs one tick of AdSessionTracker over a real view tree in a Robolectric activity, then reads
 * the JSON each SessionObserver stores as its viewState. Three sessions cover an ad view with
 * views around it, a hidden ad view, and no ad view at all. The observer registry is global, so it
 * is cleared after the test.
 */
package brilarel

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import observer.SessionObserver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.FriendlyObstruction
import session.ObserverRegistry

@RunWith(RobolectricTestRunner::class)
class AdSessionTrackerTest {
    /**
     * Flattens the childViews tree depth first, placing each child before its own descendants. A
     * node with no childViews gives an empty list.
     */
    private fun entries(json: JSONObject): List<JSONObject> {
        val children = json.optJSONArray("childViews") ?: return emptyList()
        return (0 until children.length()).map { children.getJSONObject(it) }.flatMap { listOf(it) + entries(it) }
    }

    @After
    fun dropSessions() = ObserverRegistry.getInstance().getObservers().clear()

    @Test
    fun walksTheViewTreeForVisibleHiddenAndObstructedAdViews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Ids 100 to 104 follow adding order: under, adView, cover, overlay, hidden. Later views
        // are drawn above earlier ones in the FrameLayout.
        val views = List(5) { View(activity).apply { id = 100 + it } }
        val (under, adView, cover, overlay, hidden) = views
        // GONE is what gives hidden the viewNotVisible reason checked below.
        hidden.visibility = View.GONE
        activity.setContentView(FrameLayout(activity).apply { views.forEach(::addView) })
        // cover is declared a friendly obstruction of adView, with purpose CLOSE_AD.
        val visibleSession = SessionObserver("visible", adView, listOf(FriendlyObstruction(cover, "Close", "CLOSE_AD", "button")))
        val hiddenSession = SessionObserver("hidden", hidden)
        val noViewSession = SessionObserver("noView", null)
        ObserverRegistry.getInstance().getObservers() += listOf(visibleSession, noViewSession, hiddenSession)

        // Idling the main looper lets the scheduled tick run. The tick is cancelled right after so
        // it doesn't repeat into other tests.
        AdSessionTracker.scheduleTick()
        shadowOf(Looper.getMainLooper()).idle()
        AdSessionTracker.cancelTick()

        val hiddenEntry = entries(hiddenSession.viewState!!).single()
        assertEquals(104, hiddenEntry.getInt("id"))
        assertEquals("viewNotVisible", hiddenEntry.getString("notVisibleReason"))
        assertEquals("noAdView", entries(noViewSession.viewState!!).single().getString("notVisibleReason"))

        val tree = entries(visibleSession.viewState!!).associateBy { it.getInt("id") }
        // the view under the ad view is left out, the ones drawn over it are written
        assertFalse(100 in tree)
        assertEquals("visible", tree.getValue(101).getString("adSessionId"))
        assertEquals("visible", tree.getValue(102).getJSONArray("isFriendlyObstructionFor").getString(0))
        assertEquals("CLOSE_AD", tree.getValue(102).getString("friendlyObstructionPurpose"))
        // overlay, id 103, is written as a view above the ad but carries no obstruction mark,
        // since no session declared it.
        assertFalse(tree.getValue(103).has("isFriendlyObstructionFor"))
    }
}
