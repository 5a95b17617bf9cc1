// Stand-in for Google's User Messaging Platform consent SDK (not served by the registry): the
// members this app calls. Consent information is always available and ads may be requested; no
// form is ever required. Callbacks arrive on the main thread.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

class ConsentInformation internal constructor() {
    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        Handler(Looper.getMainLooper()).post { onSuccess.onConsentInfoUpdateSuccess() }
    }

    fun canRequestAds(): Boolean = true
}

fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

object UserMessagingPlatform {
    private val information = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed(null) }
    }
}
