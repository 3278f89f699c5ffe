/*
 * Keeps one process-wide set of listeners and passes each engine attach or detach binding to every
 * registered listener, in the order they were first registered.
 */
package plugin.bridge

import io.flutter.embedding.engine.plugins.FlutterPlugin

// Helper object to manage plugin registration
object PluginRegistry {
    /**
     * Registering a listener that is already in the set has no effect, so each listener is
     * notified once per event.
     */
    private val listeners = mutableSetOf<PluginListener>();

    fun register(listener: PluginListener) {
        listeners.add(listener);
    }

    fun notifyAttached(binding: FlutterPlugin.FlutterPluginBinding) {
        for (listener in listeners) {
            listener.onAttachedToEngine(binding);
        }
    }

    fun notifyDetached(binding: FlutterPlugin.FlutterPluginBinding) {
        for (listener in listeners) {
            listener.onDetachedFromEngine(binding);
        }
    }

    interface PluginListener {
        fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding);
        fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding);
    }
}
