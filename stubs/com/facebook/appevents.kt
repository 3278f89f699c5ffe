// Stand-in for the Facebook SDK's com.facebook.appevents: the event loggers, one app event, and the ANR detector's scheduled task.
@file:Suppress("unused", "ClassName")

package com.facebook.appevents

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import app.anr.AnrDetector
import sdkcore.SdkSettings

class j_2(context: Context) {
    fun b(parameters: Bundle, eventName: String) {}
}

open class l_2 {
    open fun j(eventName: String, parameters: Bundle) {}
}

/** One app event; d() is its name. */
class d_2(private val name: String) {
    fun d(): String = name
}

/** The SDK's tasks, picked by kind; kind 4 checks the process for an ANR. */
class b_2(private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) {
            AnrDetector.checkForAnr(SdkSettings.getApplicationContext().getSystemService(ActivityManager::class.java)!!)
        }
    }
}
