/*
 * Listens for MediaPlayer buffering progress but only checks that the wrapped player is non-null;
 * the percentage is never forwarded to it.
 */
package media;

import android.media.MediaPlayer;

public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    public final WrappedPlayer wrappedPlayer;

    public BufferingUpdateListener(WrappedPlayer wrappedPlayer) {
        this.wrappedPlayer = wrappedPlayer;
    }

    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.wrappedPlayer, "$wrappedPlayer");

    }
}
