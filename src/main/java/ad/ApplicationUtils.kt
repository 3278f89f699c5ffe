package ad

import android.app.Application
import app.platform.Sdk
import com.solrania.MainApplication
import host.ActivityHost
import host.AdHost

object ApplicationUtils {
    val application: Application get() = Sdk.context.applicationContext as Application
}

/** The activity in front, as an ad host; null when there is none. */
val Application.foregroundActivity: AdHost?
    get() = MainApplication.getCurrentActivity()?.let { ActivityHost(it) }
