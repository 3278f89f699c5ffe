/*
 * Reports the media stream volume to a VolumeListener as a fraction from 0 to 1. register sends
 * the current value once and then watches system settings. Each settings change recomputes the
 * fraction and notifies the listener only if it differs from the last value sent, until unregister
 * is called.
 */
package volume;

import volumecontrol.VolumeOwner;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.Objects;

public final class VolumeObserver extends ContentObserver {
    private final AudioManager audioManager;
    private final Context context;
    /**
     * The last fraction sent to the listener; it stays 0 until register runs.
     */
    private float currentVolume;
    private final VolumeListener listener;
    private final VolumeOwner owner;

    public VolumeObserver(Handler handler, Context context, VolumeOwner volumeOwner, VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.owner = volumeOwner;
        this.listener = volumeListener;
    }

    public final void register() {
        float volume = getVolumeFraction();
        this.currentVolume = volume;
        this.listener.onVolumeChanged(volume);
        // With descendants set to true, a change under any system setting triggers onChange, so
        // the comparison in onChange filters out the unrelated ones.
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    private final float getVolumeFraction() {
        int streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Objects.requireNonNull(this.owner);
        float f = 0.0f;
        // Example: volume 7 of a maximum of 15 gives about 0.467. A zero or negative volume or
        // maximum gives 0, and the result is capped at 1.
        if (streamMaxVolume > 0 && streamVolume > 0) {
            f = ((float) streamVolume) / ((float) streamMaxVolume);
            if (f > 1.0f) {
                return 1.0f;
            }
        }
        return f;
    }

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float volume = getVolumeFraction();
        if (volume != this.currentVolume) {
            this.currentVolume = volume;
            this.listener.onVolumeChanged(volume);
        }
    }

    public final void unregister() {
        this.context.getContentResolver().unregisterContentObserver(this);
    }
}
