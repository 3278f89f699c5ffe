/*
 * Creates an AdPlatformView for each platform view Flutter requests, casting the decoded arguments
 * to a map. Arguments that are not a map make the cast throw.
 */
package ads.banner

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AdViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as Map<String?, Any?>?
        return AdPlatformView(context, creationParams)
    }
}
