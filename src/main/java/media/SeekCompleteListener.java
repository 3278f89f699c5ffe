/*
 * Forwards the MediaPlayer seek-complete callback to the wrapped player's handleSeekComplete after
 * a non-null check on the player; the MediaPlayer argument is not used.
 */
package media;

import android.media.MediaPlayer;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final WrappedPlayer wrappedPlayer;

    public SeekCompleteListener(WrappedPlayer wrappedPlayer) {
        this.wrappedPlayer = wrappedPlayer;
    }

    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        WrappedPlayer player = this.wrappedPlayer;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "$wrappedPlayer");
        player.handleSeekComplete();
    }
}
