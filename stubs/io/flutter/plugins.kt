// Stand-in for the Flutter engine's Android embedding, io.flutter.embedding.engine.plugins: the plugin interface, its binding and the engine's registry.
@file:Suppress("unused")

package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Unlike the library's binding, this one has no texture registry, Flutter assets or engine
     * group.
     */
    class FlutterPluginBinding(
        val applicationContext: Context,
        val flutterEngine: FlutterEngine,
        val binaryMessenger: BinaryMessenger,
        val platformViewRegistry: PlatformViewRegistry,
    )
}

interface PluginRegistry {
    fun add(plugin: FlutterPlugin)
    fun has(pluginClass: Class<out FlutterPlugin>): Boolean
    fun get(pluginClass: Class<out FlutterPlugin>): FlutterPlugin?
    fun remove(pluginClass: Class<out FlutterPlugin>)
    fun removeAll()
}
