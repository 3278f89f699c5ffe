package app.api

import app.sign.buildSignedParams
import com.solrania.MainApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** A request to one of the app's servers: [params] and [data] go out signed (RequestSigner). */
class ApiRequest(val url: String, val params: Map<String, String> = emptyMap(), val data: Map<String, String>? = null)

/**
 * A server's reply, read from its envelope `{"status": 200, "message": "...", "data": ...}`:
 * [body] (also `body()`, [data], `bodyData()`) is the `data` part as text. A reply without an
 * envelope keeps the HTTP status and its whole text.
 */
class ApiResponse(val status: Int, val message: String, val body: String) {
    val data: String get() = body
    val isSuccess: Boolean get() = status == 200
    fun body() = body
    fun bodyData() = body
    override fun toString() = "ApiResponse(status=$status, message=$message, body=$body)"
}

/** A request that got no reply ([code] -1) or an HTTP error reply ([code] its status). */
class ApiException(private val code: Int, message: String) : IOException(message) {
    fun getCode() = code
}

fun ApiResponse.isSuccess() = isSuccess

/** The app's one HTTP client: POSTs the signed params as a form and unwraps the reply envelope. */
object ApiClient {
    private val client by lazy { OkHttpClient() }

    suspend fun execute(request: ApiRequest): ApiResponse = withContext(Dispatchers.IO) {
        val form = FormBody.Builder()
        buildSignedParams(request.params + request.data.orEmpty()).forEach { (k, v) -> form.add(k, v) }
        val call = client.newCall(Request.Builder().url(request.url).post(form.build()).build())
        val (code, text) = try {
            call.execute().use { it.code to it.body!!.string() }
        } catch (e: IOException) {
            throw ApiException(-1, e.toString())
        }
        if (code !in 200..299) throw ApiException(code, text)
        val envelope = runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrNull()
        val status = (envelope?.get("status") as? JsonPrimitive)?.intOrNull
            ?: return@withContext ApiResponse(code, "", text)
        val data = envelope["data"]
        ApiResponse(
            status,
            (envelope["message"] as? JsonPrimitive)?.contentOrNull ?: "",
            (data as? JsonPrimitive)?.takeIf { it.isString }?.content ?: data?.toString() ?: ""
        )
    }

    suspend fun async(request: ApiRequest) = execute(request)
    suspend fun send(request: ApiRequest) = execute(request)
    suspend fun request(request: ApiRequest) = execute(request)
}

/** Addresses of the app's own endpoints, from the settings (MainApplication.setting). */
object AppNameProvider {
    fun getAppName() = MainApplication.setting("app_name_url")
    fun weatherUrl() = MainApplication.setting("weather_url")
    fun aggregationInfoUrl() = MainApplication.setting("aggregation_info_url")
    fun userInfoUrl() = MainApplication.setting("user_info_url")
}
