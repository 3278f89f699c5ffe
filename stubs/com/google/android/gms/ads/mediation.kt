// Stand-in for the Google Mobile Ads mediation types (com.google.android.gms.ads.mediation) that the Vungle adapter's app-open renderer names.
package com.google.android.gms.ads.mediation

interface MediationAppOpenAd

interface MediationAppOpenAdCallback

interface MediationAdLoadCallback<A, C>

class MediationAppOpenAdConfiguration
