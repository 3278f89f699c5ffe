/*
 * Passes MediaPlayer error codes, what and extra, on to the wrapped player's handleError.
 */
package media;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final WrappedPlayer wrappedPlayer;

    public ErrorListener(WrappedPlayer wrappedPlayer) {
        this.wrappedPlayer = wrappedPlayer;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.wrappedPlayer, "$wrappedPlayer");
        this.wrappedPlayer.handleError(what, extra);
        // Returning false leaves the error unhandled for MediaPlayer, which then also calls its
        // completion listener.
        return false;
    }
}
