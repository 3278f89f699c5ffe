/*
 * Forwards the MediaPlayer prepared callback to the wrapped player's handlePrepared after a
 * non-null check on the player; the MediaPlayer argument is not used.
 */
package media;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final WrappedPlayer wrappedPlayer;

    public PreparedListener(WrappedPlayer wrappedPlayer) {
        this.wrappedPlayer = wrappedPlayer;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        WrappedPlayer player = this.wrappedPlayer;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "$wrappedPlayer");
        player.handlePrepared();
    }
}
