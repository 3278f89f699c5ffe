// Stand-in for the Google Mobile Ads Vungle adapter's factory (com.google.ads.mediation.vungle, obfuscated a_2).
@file:Suppress("ClassName")

package com.google.ads.mediation.vungle

class a_2
