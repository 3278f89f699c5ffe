// Stand-in for the Google Mobile Ads Vungle adapter's app-open renderer base (obfuscated x2.a_2): it keeps what it is built with; the two steps a renderer fills in do nothing here.
@file:Suppress("ClassName")

package x2

import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.c_2

abstract class a_2(
    val configuration: MediationAppOpenAdConfiguration,
    val loadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>,
    val factory: com.google.ads.mediation.vungle.a_2,
) {
    abstract fun g(ad: c_2?, configuration: MediationAppOpenAdConfiguration)

    abstract fun f(configuration: MediationAppOpenAdConfiguration): String?
}
