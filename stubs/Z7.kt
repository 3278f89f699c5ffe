// Stand-in for the Facebook SDK's instrument utility (obfuscated Z7.k): whether a thread runs SDK code, the folder that keeps reports, and their upload (which sends nothing).
@file:Suppress("ClassName")

package Z7

import com.facebook.GraphRequest
import org.json.JSONArray
import sdkcore.SdkSettings
import java.io.File

class k {
    companion object {
        /** True when any frame of the thread's stack is the SDK's own code. */
        @JvmStatic
        fun k(thread: Thread): Boolean = thread.stackTrace.any { it.className.startsWith("com.facebook.") }

        @JvmStatic
        fun g(): File? = File(SdkSettings.getApplicationContext().cacheDir, "instrument").takeIf { it.exists() || it.mkdirs() }

        @JvmStatic
        fun q(key: String, reports: JSONArray, callback: GraphRequest.b_2) {}
    }
}
