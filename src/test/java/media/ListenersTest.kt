/*
 * Checks that the media listener adapters pass each callback on to the object they wrap, and that
 * VolumeObserver turns music volume setting changes into fractions of the maximum. The listeners
 * are called directly with null players, so only the forwarding is tested, as recorded by
 * WrappedPlayer and SoundPoolPlayer. The volume test drives Robolectric's AudioManager and content
 * resolver, and idles the main looper so that the observer's Handler runs.
 */
package media

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import volume.VolumeListener
import volume.VolumeObserver
import volumecontrol.VolumeOwner

@RunWith(RobolectricTestRunner::class)
class ListenersTest {
    @Test
    fun mediaListenersForwardTheirEvents() {
        val player = WrappedPlayer()
        CompletionListener(player).onCompletion(null)
        PreparedListener(player).onPrepared(null)
        SeekCompleteListener(player).onSeekComplete(null)
        BufferingUpdateListener(player).onBufferingUpdate(null, 50)
        // The error is forwarded with its what and extra values, and onError returns false.
        assertFalse(ErrorListener(player).onError(null, 1, -1004))
        // The buffering update is not among the recorded events.
        assertEquals(listOf("completion", "prepared", "seekComplete", "error 1 -1004"), player.events)

        val pool = SoundPoolPlayer()
        val sound = SoundPoolSound()
        // Load complete with sample 7 and status 0 gives the sound its id and adds it to the
        // pool's loaded list.
        SoundPoolLoadListener(pool, sound).onLoadComplete(null, 7, 0)
        assertEquals(7, sound.sampleId)
        assertEquals(listOf(sound), pool.loaded)
    }

    @Test
    fun volumeObserverReportsMusicFractionOnChange() {
        val context = RuntimeEnvironment.getApplication()
        val audio = context.getSystemService(AudioManager::class.java)!!
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Starts from 0, so the first value reported is 0f.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        val seen = ArrayList<Float>()
        val observer = VolumeObserver(Handler(Looper.getMainLooper()), context, VolumeOwner(), VolumeListener { seen += it })
        fun settingChanged(volume: Int) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            context.contentResolver.notifyChange(Settings.System.getUriFor("volume_music"), null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The first reported value, 0f, comes before any change is made, at or after registering.
        observer.register()
        settingChanged(5)
        settingChanged(5) // unchanged: not reported again
        // After unregistering, the change to max must not be reported, so only 0 and 5/max are
        // seen.
        observer.unregister()
        settingChanged(max)
        assertEquals(listOf(0f, 5f / max), seen)
    }
}
