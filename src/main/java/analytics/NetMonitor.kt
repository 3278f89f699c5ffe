/*
 * Tracks the device's default network. register looks up system services and may ask an Activity
 * context for the basic phone state permission. It then subscribes this object as the default
 * network callback and takes an initial networkType reading. The system then calls onAvailable,
 * onLost and onCapabilitiesChanged, which update networkType and pass the online flag to the
 * listener through a shared MainScope. register must run before any callback or capability
 * mapping, since connectivityManager and telephonyManager are lateinit.
 */
package analytics

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.mellalix.NetworkType
import app.platform.Sdk
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.AdLog
import logging.LogCategory
import app.core.NetworkStatusSource

class NetMonitor : ConnectivityManager.NetworkCallback(), NetworkStatusSource {
  /**
   * Called with true from onAvailable and false from onLost; may stay null, in which case
   * callbacks only update state.
   */
  private var listener : ((Boolean) -> Unit)? = null
  private var lastOnline : Boolean? = null

  /**
   * Created on the first callback; launching here moves the listener call onto the main
   * dispatcher, whatever thread the network callback arrived on.
   */
  private val scope by lazy {
    MainScope()
  }

  /**
   * Starts as NoNetwork and only changes once register or a callback runs.
   */
  override var networkType : NetworkType = NetworkType.NoNetwork
    private set

  private lateinit var connectivityManager : ConnectivityManager
  private lateinit var telephonyManager : TelephonyManager

  fun register(listener : ((Boolean) -> Unit)?) {
    this.listener = listener

    val ctx = Sdk.context
    // The !! throws if the service cannot be obtained, before any callback is registered.
    connectivityManager = ContextCompat.getSystemService(ctx, ConnectivityManager::class.java)!!
    if (Build.VERSION.SDK_INT >= 33) {
      // Only initialised on API 33 and above, which matches the only branch of toNetworkType that
      // reads it.
      telephonyManager = ContextCompat.getSystemService(ctx, TelephonyManager::class.java)!!
      // The permission is requested, with code 100, only when the context is an Activity;
      // otherwise nothing is asked and the cellular mapping falls back to activeNetworkInfo.
      if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_BASIC_PHONE_STATE) != PackageManager.PERMISSION_GRANTED &&
        ctx is Activity
      ) {
        ActivityCompat.requestPermissions(ctx, arrayOf(Manifest.permission.READ_BASIC_PHONE_STATE), 100)
      }
    }

    // A registration failure is logged but does not stop the initial reading below.
    try {
      connectivityManager.registerDefaultNetworkCallback(this)
    } catch (t : Exception) {
      t.printStackTrace()
      AdLog.log(LogCategory.DEVICE, "error=$t")
    }
    // toNetworkType never returns null, so UnknownNetwork appears only when the lookup throws; a
    // null capabilities object yields NoNetwork instead.
    networkType = runCatching { toNetworkType(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)) }.getOrNull() ?: NetworkType.UnknownNetwork
  }

  override fun onAvailable(network : Network) {
    if (lastOnline != true) {
      lastOnline = true
    }

    // Fires on every onAvailable, not only on a change from offline to online.
    scope.launch { listener?.invoke(true) }
  }

  override fun onLost(network : Network) {
    networkType = NetworkType.NoNetwork
    if (lastOnline != false) {
      lastOnline = false
    }
    scope.launch { listener?.invoke(false) }
  }

  override fun onCapabilitiesChanged(network : Network, networkCapabilities : NetworkCapabilities) {
    // This callback is what refines the type after onAvailable, e.g. from NoNetwork to Wifi.
    networkType = toNetworkType(networkCapabilities)
  }

  private fun toNetworkType(capabilities : NetworkCapabilities?) : NetworkType {
    // Checks run in order, so a network without the internet capability is NoNetwork even over
    // Wi-Fi, and ethernet with internet ends as UnknownNetwork.
    if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return NetworkType.NoNetwork
    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
    ) return NetworkType.Wifi
    if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return NetworkType.UnknownNetwork
    val ctx = Sdk.context
    return NetworkType.Cellular(
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        connectivityManager.activeNetworkInfo?.subtype.toGeneration()
      } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_BASIC_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        // The telephony network type needs the basic phone state permission
        telephonyManager.dataNetworkType.toGeneration()
      } else {
        connectivityManager.activeNetworkInfo?.subtype.toGeneration()
      },
    )
  }

  /**
   * Maps a telephony network type to a generation label; null or any unlisted value, such as
   * NETWORK_TYPE_UNKNOWN, gives "?".
   */
  private fun Int?.toGeneration() = when (this) {
    NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> "2G"
    NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> "3G"
    NETWORK_TYPE_LTE -> "4G"
    NETWORK_TYPE_NR -> "5G"
    else -> "?"
  }
}
