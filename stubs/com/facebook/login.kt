// Stand-in for the Facebook SDK's com.facebook.login: the device login dialog's answer handler that the SDK glue names.
@file:Suppress("unused")

package com.facebook.login

import sdkcore.RequestResult

class DeviceAuthDialog {
    companion object {
        @JvmStatic
        fun d(dialog: DeviceAuthDialog, response: RequestResult) {}
    }
}

class LoginClient {
    interface c_2
}

class k {
    companion object {
        @JvmField
        var g: Int = 0
    }
}
