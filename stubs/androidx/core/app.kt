// Stand-in for androidx.core.app: ActivityCompat's permission request and LocaleManagerCompat's system locales, as the framework gives them on the running SDK.
package androidx.core.app

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.core.os.LocaleListCompat

object ActivityCompat {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}

object LocaleManagerCompat {
    @JvmStatic
    fun getSystemLocales(context: Context): LocaleListCompat = LocaleListCompat.wrap(
        if (Build.VERSION.SDK_INT >= 33) context.getSystemService(LocaleManager::class.java)!!.systemLocales
        else Resources.getSystem().configuration.locales
    )
}
