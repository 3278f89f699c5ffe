// Stand-in for the Flutter engine's Android embedding, io.flutter.embedding.android: the activity that hosts the engine.
@file:Suppress("unused")

package io.flutter.embedding.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Creates its engine in onCreate and calls [configureFlutterEngine]; hands the intent's deep link
 * (at start and on each new intent) to Dart as `pushRouteInformation` {location} on "flutter/navigation".
 */
open class FlutterActivity : Activity(), LifecycleOwner {
    private val registry = LifecycleRegistry.createUnsafe(this)
    var flutterEngine: FlutterEngine? = null
        private set

    override val lifecycle: Lifecycle get() = registry

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No FlutterView is made or set as the content view, as the real activity does, so nothing
        // is drawn.
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        pushRoute(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pushRoute(intent)
    }

    private fun pushRoute(intent: Intent?) {
        val uri = intent?.data ?: return
        val engine = flutterEngine ?: return
        MethodChannel(engine.dartExecutor, "flutter/navigation")
            .invokeMethod("pushRouteInformation", mapOf("location" to uri.toString()))
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
