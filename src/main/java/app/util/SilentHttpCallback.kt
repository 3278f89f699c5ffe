/*
 * Fire-and-forget OkHttp callback: failures are only printed, and responses are closed unread so
 * their connections are released.
 */
package app.util

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SilentHttpCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
    }
}
