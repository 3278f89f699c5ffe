// Stand-in for the viewability measurement SDK's view JSON writers (renamed package viewjson): a view's JSON is its class and id; a walk goes into every child of a view group, in order.
package viewjson

import android.view.View
import android.view.ViewGroup
import observer.SessionObserver
import org.json.JSONObject
import session.ObserverRegistry

fun viewJson(view: View): JSONObject = JSONObject().put("class", view.javaClass.simpleName).put("id", view.id)

class ViewJsonWriter {
    interface ViewTrackerCallback {
        fun traverseView(view: View, writer: ViewJsonWriter, root: JSONObject, friendlyObstructionParent: Boolean)
    }

    fun toJson(view: View): JSONObject = viewJson(view)

    fun traverse(view: View, json: JSONObject, callback: ViewTrackerCallback, isParent: Boolean, friendlyObstructionParent: Boolean) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                callback.traverseView(view.getChildAt(i), this, json, friendlyObstructionParent)
            }
        }
    }
}

class ViewSerializer {
    fun serialize(view: View?): JSONObject = if (view == null) JSONObject() else viewJson(view)
}

class SessionJsonFactory {
    fun createRoot(view: View?): JSONObject = if (view == null) JSONObject() else viewJson(view)

    /** With no view, walks the root view of each window that holds an ad view. */
    fun populate(view: View?, root: JSONObject, callback: ViewJsonWriter.ViewTrackerCallback, isParent: Boolean, friendlyObstructionParent: Boolean) {
        val writer = ViewJsonWriter()
        if (view != null) {
            writer.traverse(view, root, callback, isParent, friendlyObstructionParent)
            return
        }
        ObserverRegistry.getInstance().getObservers().mapNotNull(SessionObserver::getAdView).map(View::getRootView).distinct()
            .forEach { callback.traverseView(it, writer, root, friendlyObstructionParent) }
    }
}

class ViewTrackerFactory {
    fun createSessionJsonFactory() = SessionJsonFactory()

    fun createViewSerializer() = ViewSerializer()
}
