// Stand-in for the Flutter engine's Android embedding, io.flutter.plugin.platform: platform views, their factories and registry.
@file:Suppress("unused")

package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

abstract class PlatformViewFactory(private val createArgsCodec: MessageCodec<Any?>?) {
    fun getCreateArgsCodec(): MessageCodec<Any?>? = createArgsCodec

    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

interface PlatformViewRegistry {
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean
}

/**
 * Dart asks for views on "flutter/platform_views": `create` {id, viewType, params} (params encoded
 * with the factory's codec) and `dispose` {id}. No rendering here: the views are kept in [views].
 */
class PlatformViewsController(private val context: Context, messenger: BinaryMessenger) {
    private val factories = HashMap<String, PlatformViewFactory>()
    val views = LinkedHashMap<Int, PlatformView>()

    val registry = object : PlatformViewRegistry {
        override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
            if (factories.containsKey(viewTypeId)) return false
            factories[viewTypeId] = factory
            return true
        }
    }

    init {
        MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler { call, result ->
            val id = (call.argument<Number>("id"))?.toInt()
            // Only create and dispose are handled; the library also answers resize, touch,
            // direction and focus calls, which get notImplemented here.
            when (call.method) {
                "create" -> {
                    val factory = factories[call.argument<String>("viewType")]
                    if (id == null || factory == null) {
                        result.error("error", "Trying to create a platform view of unregistered type", null)
                    } else {
                        val params = call.argument<ByteArray>("params")?.let { factory.getCreateArgsCodec()?.decodeMessage(ByteBuffer.wrap(it)) }
                        // The view is only stored by id; no size or direction is read and nothing
                        // is drawn.
                        views[id] = factory.create(context, id, params)
                        result.success(id)
                    }
                }
                "dispose" -> {
                    views.remove(id)?.dispose()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }
}
