// Stand-in for the AppLovin SDK's internals, com.applovin.impl.sdk.utils: the image view calls that the SDK glue makes (each does nothing).
@file:Suppress("unused")

package com.applovin.impl.sdk.utils

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.applovin.impl.sdk.j_2

class ImageViewUtils {
    companion object {
        @JvmStatic
        fun e(uri: Uri, imageView: ImageView) {}

        @JvmStatic
        fun c(imageView: ImageView, bitmap: Bitmap) {}

        @JvmStatic
        fun d(sdk: j_2, bitmap: Bitmap, imageView: ImageView) {}
    }
}
