package com.solrania

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import plugin.bridge.PluginRegistry
import java.lang.ref.WeakReference

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(TopActivityTracker)
        PluginRegistry.register(ChannelRegistrar)
    }

    /** One listener (an object, so registering again from a later start adds nothing): sets up every channel. */
    private object ChannelRegistrar : PluginRegistry.PluginListener {
        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            val app = binding.applicationContext as MainApplication
            val messenger = binding.binaryMessenger
        }

        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            val messenger = binding.binaryMessenger
        }
    }

    /** The activity created or resumed last, until it is destroyed. */
    private object TopActivityTracker : ActivityLifecycleCallbacks {
        var top: WeakReference<Activity>? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            top = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            top = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (top?.get() === activity) top = null
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        @JvmStatic
        fun getCurrentActivity(): Activity? = TopActivityTracker.top?.get()
    }
}
