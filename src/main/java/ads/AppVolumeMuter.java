/*
 * Once the Mobile Ads SDK reports that initialization is complete, this sets the app-wide ad
 * volume to zero so ads play muted; the status is only null-checked.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AppVolumeMuter implements OnInitializationCompleteListener {
    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus status) {
        Intrinsics.checkNotNullParameter(status, "it");
        MobileAds.setAppVolume(0.0f);
    }
}
