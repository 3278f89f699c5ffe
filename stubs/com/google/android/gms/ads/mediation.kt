// Stand-in for the Google Mobile Ads mediation types (com.google.android.gms.ads.mediation) that the Vungle adapter's app-open renderer and the Pangle watermark helper name.
package com.google.android.gms.ads.mediation

interface MediationAppOpenAd

interface MediationAppOpenAdCallback

interface MediationAdLoadCallback<A, C>

/** What an ad request carries to an adapter; the watermark is empty here. */
open class MediationAdConfiguration(val watermark: String = "")

class MediationAppOpenAdConfiguration : MediationAdConfiguration()
