package ads2

import android.content.Context
import channels.StandardCodec
import io.flutter.plugin.platform.j_2
import io.flutter.plugin.platform.k

class AdViewFactory : k(StandardCodec.INSTANCE) {

    override fun a(viewId: Int, context: Context, args: Any?): j_2 {
        // Null args stay null, which gives an empty widget id.
        val creationParams = args as Map<String?, Any?>?
        return AdPlatformView(context, creationParams)
    }
}
