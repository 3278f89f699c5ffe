/*
 * Calls the boo_base channel through a Dart helper on MainActivity's engine: a known method
 * returns the platform version string, and an unknown one returns Dart.NotImplemented.
 */
package com.solrania

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BooBasePluginTest {
    @Test
    fun answersPlatformVersionAndNotImplemented() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = Dart(activity.flutterEngine!!)
        assertEquals("Android 15", dart.call("boo_base", "getPlatformVersion"))
        assertSame(Dart.NotImplemented, dart.call("boo_base", "getBatteryLevel"))
    }
}
