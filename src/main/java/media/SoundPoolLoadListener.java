/*
 * Binds one sound to its SoundPoolPlayer, so a SoundPool load-complete event reaches the static
 * handleLoadComplete with that pair and the sample id. The load status is not passed on.
 */
package media;

import android.media.SoundPool;

public final class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPoolPlayer player;

    public final SoundPoolSound sound;

    public SoundPoolLoadListener(SoundPoolPlayer soundPoolPlayer, SoundPoolSound soundPoolSound) {
        this.player = soundPoolPlayer;
        this.sound = soundPoolSound;
    }

    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundPoolPlayer.handleLoadComplete(this.player, this.sound, sampleId);
    }
}
