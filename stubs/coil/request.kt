// Stand-in for Coil's coil.request: ImageRequest and its results.
package coil.request

import android.content.Context

class ImageRequest private constructor(val context: Context, val data: Any) {
    class Builder(private val context: Context) {
        private var data: Any? = null
        fun data(data: Any?) = apply { this.data = data }
        /**
         * Null data becomes the text null here; Coil uses NullRequestData instead.
         */
        fun build() = ImageRequest(context, data ?: "null")
    }
}

sealed class ImageResult {
    abstract val request: ImageRequest
}

class SuccessResult(override val request: ImageRequest, val bytes: ByteArray) : ImageResult()

class ErrorResult(override val request: ImageRequest, val throwable: Throwable) : ImageResult()
