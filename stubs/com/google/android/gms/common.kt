// Stand-in for Play services' com.google.android.gms.common: availability, which answers that Play services are there.
package com.google.android.gms.common

import android.content.Context

class ConnectionResult {
    companion object {
        const val SUCCESS = 0
    }
}

class GoogleApiAvailability {
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
