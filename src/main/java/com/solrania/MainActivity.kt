package com.solrania

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import plugin.bridge.BooBasePlugin

/** The Flutter host; its engine attaches BooBasePlugin, which hands the attach on to PluginRegistry. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(BooBasePlugin())
    }
}
