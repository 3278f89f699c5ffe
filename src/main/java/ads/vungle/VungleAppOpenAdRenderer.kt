/*
 * Passes an app-open configuration, load callback and factory unchanged to its superclass, and
 * overrides two hooks without adding behaviour.
 */
package ads.vungle

import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.c_2

class VungleAppOpenAdRenderer(
    mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration, 
    mediationAdLoadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>, 
    vungleFactory: com.google.ads.mediation.vungle.a_2
) : x2.a_2(
    mediationAppOpenAdConfiguration, 
    mediationAdLoadCallback, 
    vungleFactory
) {
    /**
     * Empty body: the ad argument may be null and neither argument is read.
     */
    override fun g(ad: c_2?, mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration) {
    }
    /**
     * Returns null for every configuration.
     */
    override fun f(mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration): String? {
        return null
    }
}
