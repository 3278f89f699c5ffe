/*
 * Feeds accelerometer events to ShakeDetector and counts shakes through its listener. Each read of
 * the listener's settings bumps the counter, so the test counts how often the detector reads them.
 * Values are given in g and scaled by GRAVITY_EARTH before they reach the detector.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorManager.GRAVITY_EARTH
import com.facebook.internal.u_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ShakeDetectorTest {
    @Test
    fun reportsAShakeAboveTwoPointThreeG() {
        var shakes = 0
        val detector = ShakeDetector()
        detector.setListener(object : ShakeDetector.ShakeListener {
            // The counter goes up on every read of settings, not on creation of the listener.
            override val settings: u_2 get() = u_2(null).also { shakes++ }
            override val id = "app"
        })
        fun feel(x: Float, y: Float, z: Float) = detector.onSensorChanged(
            SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(floatArrayOf(x * GRAVITY_EARTH, y * GRAVITY_EARTH, z * GRAVITY_EARTH)).build()
        )
        // At rest, 1 g is straight down.
        feel(0f, 0f, 1f)
        // 2.2 g on one axis stays below the 2.3 g threshold, so there is still no shake.
        feel(0f, 0f, 2.2f)
        assertEquals(0, shakes)
        // 1.5 g on each axis is 2.6 g in all
        feel(1.5f, 1.5f, 1.5f)
        assertEquals(1, shakes)
    }
}
