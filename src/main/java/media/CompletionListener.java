/*
 * Forwards the MediaPlayer completion callback to the wrapped player's handleCompletion after a
 * non-null check on the player; the MediaPlayer argument is not used.
 */
package media;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final WrappedPlayer wrappedPlayer;

    public CompletionListener(WrappedPlayer wrappedPlayer) {
        this.wrappedPlayer = wrappedPlayer;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        WrappedPlayer player = this.wrappedPlayer;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "$wrappedPlayer");
        player.handleCompletion();
    }
}
