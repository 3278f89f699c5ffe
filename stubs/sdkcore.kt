// Stand-in for the Facebook SDK's core (renamed package sdkcore): the SDK settings, the token manager, a batch of Graph requests and a Graph answer.
@file:Suppress("unused")

package sdkcore

import android.content.Context
import com.facebook.AccessToken
import org.json.JSONObject

object SdkSettings {
    private lateinit var applicationContext: Context

    /** What the app hands the SDK at its start. */
    @JvmStatic
    fun sdkInitialize(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = applicationContext
}

class TokenManager {
    companion object {
        @JvmStatic
        fun refresh(manager: TokenManager, callback: AccessToken.a_2) {}
    }
}

class RequestBatch {
    fun interface Callback {
        fun onBatchCompleted(batch: RequestBatch)
    }

    private val callbacks = ArrayList<Callback>()

    fun getCallbacks(): MutableList<Callback> = callbacks
}

/** A Graph answer: the error, if any, and the JSON body. */
class RequestResult(private val error: Any?, private val json: JSONObject?) {
    fun a(): Any? = error

    fun c(): JSONObject? = json
}
