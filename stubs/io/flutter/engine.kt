// Stand-in for the Flutter engine's Android embedding, io.flutter.embedding.engine: the engine, its Dart messenger and plugin registry.
@file:Suppress("unused")

package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.platform.PlatformViewsController

/** No Dart VM here: what Dart would send comes in through [DartExecutor.handleMessageFromDart]. */
class FlutterEngine(context: Context) {
    private val appContext: Context = context.applicationContext
    val dartExecutor = DartExecutor()
    val platformViewsController = PlatformViewsController(appContext, dartExecutor)
    val plugins: PluginRegistry = Plugins()

    /**
     * Only the attached plugins are detached, in the order they were added; the library's destroy
     * also shuts down the Dart executor, platform views and native engine.
     */
    fun destroy() = plugins.removeAll()

    private inner class Plugins : PluginRegistry {
        private val attached = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()
        private val binding = FlutterPlugin.FlutterPluginBinding(
            appContext, this@FlutterEngine, dartExecutor, platformViewsController.registry
        )

        override fun add(plugin: FlutterPlugin) {
            if (has(plugin.javaClass)) return
            attached[plugin.javaClass] = plugin
            plugin.onAttachedToEngine(binding)
        }

        override fun has(pluginClass: Class<out FlutterPlugin>) = attached.containsKey(pluginClass)

        override fun get(pluginClass: Class<out FlutterPlugin>) = attached[pluginClass]

        override fun remove(pluginClass: Class<out FlutterPlugin>) {
            attached.remove(pluginClass)?.onDetachedFromEngine(binding)
        }

        override fun removeAll() = attached.keys.toList().forEach { remove(it) }
    }
}
