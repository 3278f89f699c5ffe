// Stand-in for the viewability measurement SDK's JSON and view helpers (renamed package utils): no view is skipped, and the JSON is left as built.
package utils

import android.view.View
import org.json.JSONObject

class JsonUtils {
    companion object {
        @JvmField
        var flags: Int = 0

        @JvmStatic
        fun normalize(json: JSONObject) {}
    }
}

class ViewUtils {
    companion object {
        @JvmStatic
        fun findAdRoot(view: View): Any? = null
    }
}
