// Stand-in for Google's User Messaging Platform (UMP), com.google.android.ump: consent information and the consent form.
@file:Suppress("unused")

package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

interface ConsentInformation {
    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    )

    fun canRequestAds(): Boolean
    fun reset()
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

/**
 * Answers at once: the user is not where consent is required, so ads may be requested. A test's
 * own [requireConsent] makes consent required, and the form then gets that test's answer.
 */
object UserMessagingPlatform {
    @Volatile private var required = false
    @Volatile private var answer = false
    @Volatile private var given = false

    /** Not part of the SDK: from now on consent is required (or not), and the form answers [grants]. */
    fun requireConsent(required: Boolean, grants: Boolean = false) {
        this.required = required
        answer = grants
        given = false
    }

    private val information = object : ConsentInformation {
        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener,
        ) = onSuccess.onConsentInfoUpdateSuccess()

        override fun canRequestAds() = !required || given

        override fun reset() {
            given = false
        }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        if (required && !given) given = answer
        listener.onConsentFormDismissed(null)
    }
}
