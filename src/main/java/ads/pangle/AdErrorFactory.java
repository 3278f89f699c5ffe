/*
 * Builds AdError values from a code and message, tagged with one of two fixed domain strings that
 * separate mediation adapter errors from Pangle SDK errors.
 */
package ads.pangle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

public final class AdErrorFactory {
    @NonNull
    public static AdError createMediationError(int error, @NonNull String message) {
        return new AdError(error, message, "com.google.ads.mediation.pangle");
    }

    @NonNull
    public static AdError createPangleError(int error, @NonNull String message) {
        return new AdError(error, message, "com.pangle.ads");
    }
}
