/*
 * Supplies the Android implementation of Platform, reading device, package and locale facts
 * through Sdk.context, so Sdk.init must have run before any property is first read. Most values
 * are computed once per instance. When a system service throws, they fall back to an empty string,
 * a zero version or the default locale. getGaId puts a time limit on the advertising ID fetch.
 */
package app.platform

import android.annotation.SuppressLint
import android.app.LocaleManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.app.LocaleManagerCompat
import app.sign.GaIdProvider
import kotlinx.coroutines.withTimeoutOrNull
import logging.AdLog
import logging.LogCategory
import java.util.Locale

@SuppressLint("HardwareIds")
class AndroidPlatform : Platform {
    override val packageName by lazy { Sdk.context.packageName }

    /**
     * Gives the lowercased SIM country, or an empty string if the service is missing, the cast
     * fails or anything throws. Unlike countryCode, it has no network or locale fallback.
     */
    val simCountry by lazy {
        try {
            val manager = Sdk.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.simCountryIso?.lowercase(Locale.ROOT) ?: ""
        } catch (_: Throwable) {
            ""
        }
    }
    override val language by lazy { systemLocale.language }
    override val model by lazy { Build.MODEL.trim() }
    override val name get() = "android"
    override val osVersion by lazy { Build.VERSION.SDK_INT.toString() }
    override val brand by lazy { Build.BRAND.trim() }
    /**
     * If getting the service or reading its operator throws, the stack trace is printed and the
     * result is an empty string.
     */
    override val networkOperator by lazy {
        val manager = try {
            Sdk.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        manager?.run {
            try {
                networkOperator
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } ?: ""
    }
    override val packageVersion by lazy {
        val context = Sdk.context
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                /* packageName = */ context.packageName,
                PackageManager.GET_CONFIGURATIONS
            )
            PackageVersion(
                name = packageInfo.versionName ?: "",
                code = packageInfo.longVersionCode
            )
        } catch (_: Throwable) {
            PackageVersion(
                name = "",
                code = 0
            )
        }
    }

    private var cachedCountry: String? = null
    override val countryCode: String
        get() {
            cachedCountry?.let { return it }
            val context = Sdk.context
            // Any failure during the lookup falls back to "others"
            return runCatching {
                val tmCountry = try {
                    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    // An empty SIM country becomes null, so the network country is tried next; for
                    // example, SIM "" with network "FR" gives "FR".
                    manager?.simCountryIso?.ifEmpty { null } ?: manager?.networkCountryIso
                } catch (_: Throwable) {
                    null
                }
                // Only this branch fills the cache, so SIM "US" returns "us" now and on every
                // later read.
                if (!tmCountry.isNullOrEmpty()) {
                    return@runCatching tmCountry.lowercase(Locale.ROOT).apply {
                        cachedCountry = this
                        AdLog.log(cat = LogCategory.DEVICE, msg = "use tm country $tmCountry")
                    }
                }
                val locales = LocaleManagerCompat.getSystemLocales(context)
                var country = (0 until locales.size())
                    .firstNotNullOfOrNull { index ->
                        locales[index]?.country?.takeIf { it.isNotEmpty() }
                    }
                    ?: ""
                // If no system locale has a country and the default locale's country is also
                // empty, the result is "" rather than "others".
                if (country.isEmpty()) {
                    country = Locale.getDefault().country
                    AdLog.log(cat = LogCategory.DEVICE, msg = "use locale country $country")
                }
                country
            }.getOrNull()?.lowercase(Locale.ROOT) ?: "others"
        }

    @SuppressLint("MissingPermission")
    suspend fun getGaId(): String {
        // Gives up after 6000 ms and returns an empty string if the fetch has not finished.
        return withTimeoutOrNull(6000) { GaIdProvider.fetch() } ?: ""
    }

    /**
     * Recomputed on each access. On API 33 and up it takes the first system locale, falling back
     * to the default locale when the list is empty.
     */
    private val systemLocale
        get() = if (Build.VERSION.SDK_INT >= 33) {
            Sdk.context.getSystemService(LocaleManager::class.java)!!
                .systemLocales
                .let { if (!it.isEmpty) it[0] else null }
                ?: Locale.getDefault()
        } else {
            Locale.getDefault()
        }
}
