// Stand-in for Coil (package coil): the app's ImageLoader, a small downloader over okhttp that keeps what it fetches in a disk cache (cacheDir/image_cache).
package coil

import android.content.Context
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class ImageLoader(internal val context: Context) {
    private val client = OkHttpClient()
    val diskCache: DiskCache? = DiskCache(File(context.cacheDir, "image_cache"))
    val memoryCache: MemoryCache? = MemoryCache()

    /** Answers from the memory cache, then the disk cache, then the network (which fills both). */
    suspend fun execute(request: ImageRequest): ImageResult = withContext(Dispatchers.IO) {
        val key = request.data.toString()
        try {
            val bytes = memoryCache?.get(MemoryCache.Key(key))
                ?: diskCache?.openSnapshot(key)?.use { it.data.toFile().readBytes() }
                ?: client.newCall(Request.Builder().url(key).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $key")
                    response.body!!.bytes().also { diskCache?.put(key, it) }
                }
            memoryCache?.set(MemoryCache.Key(key), bytes)
            SuccessResult(request, bytes)
        } catch (e: Exception) {
            ErrorResult(request, e)
        }
    }
}

object Coil {
    private var loader: ImageLoader? = null

    @JvmStatic
    @Synchronized
    fun imageLoader(context: Context): ImageLoader {
        val app = context.applicationContext ?: context
        return loader?.takeIf { it.context === app } ?: ImageLoader(app).also { loader = it }
    }
}
