/*
 * Watches sensor events for shakes. Once a ShakeListener is set, each reading is converted to g
 * units, and when the combined magnitude exceeds 2.3, the listener's settings and id are passed to
 * ShakeHandler.handleShake. Every entry point first asks CrashShield whether this object is marked
 * as crashing and sends any thrown error to CrashShield.handleThrowable.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.facebook.internal.u_2
import crash.CrashShield
import kotlin.math.sqrt

internal class ShakeDetector : SensorEventListener {

    interface ShakeListener {
        val settings: u_2
        val id: String
    }

    private var listener: ShakeListener? = null

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashShield.isObjectCrashing(this)) return
        try {
            listener?.let {
                // Readings include gravity, so a still device sits near 1 g. A reading of 19.6,
                // 14.7 and 0 m/s² gives about 2.0, 1.5 and 0 g and a magnitude of 2.5, which
                // counts as a shake.
                val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
                val gforce = sqrt(x * x + y * y + z * z)

                // A total acceleration above 2.3 g counts as a shake
                if (gforce > 2.3) {
                    // The listener carries the app's settings and id that the shake is handled with.
                    ShakeHandler.handleShake(it.settings, it.id)
                }
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(this, t)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashShield.isObjectCrashing(this)) return
        try {
        } catch (t: Throwable) {
            CrashShield.handleThrowable(this, t)
        }
    }

    fun setListener(listener: ShakeListener?) {
        if (CrashShield.isObjectCrashing(this)) return
        try {
            this.listener = listener
        } catch (t: Throwable) {
            CrashShield.handleThrowable(this, t)
        }
    }

}
