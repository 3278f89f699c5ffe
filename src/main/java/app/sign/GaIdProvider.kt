package app.sign

import app.platform.Sdk
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The Google advertising id, or null when the ad-id client fails or ad tracking is limited. */
object GaIdProvider {
    suspend fun fetch(): String? = withContext(Dispatchers.IO) {
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(Sdk.context) }.getOrNull()
            ?.takeUnless { it.isLimitAdTrackingEnabled }?.id
    }
}
