/*
 * Wraps UMP ConsentInformation for one process. gatherConsent first refreshes the consent status,
 * then shows the form only when UMP requires one, and calls the listener exactly once with a
 * FormError or null. canRequestAds reads the stored result at any time.
 */
package com.briratra.labubuwallpaper.system.utils

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers the user's ad consent through the User Messaging Platform, one instance per process.
 */
class UtilConsent private constructor(context: Context) {
    /**
     * The consent information is fetched once from the application context that getInstance passes
     * in.
     */
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    fun interface OnConsentCompleteListener {
        fun onConsentComplete(error: FormError?)
    }

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Updates the consent information, shows the consent form if required, then reports. */
    fun gatherConsent(activity: Activity, listener: OnConsentCompleteListener) {
        val params = ConsentRequestParameters.Builder().build()
        // The success callback does not report itself; the listener hears only after the form step
        // finishes.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    listener.onConsentComplete(formError)
                }
            },
            { requestError -> listener.onConsentComplete(requestError) }
        )
    }

    companion object {
        @Volatile
        private var instance: UtilConsent? = null

        /**
         * Double-checked locking builds the instance at most once; later contexts passed in are
         * ignored.
         */
        fun getInstance(context: Context): UtilConsent =
            instance ?: synchronized(this) {
                // Keeping the applicationContext means the singleton never holds on to an
                // Activity.
                instance ?: UtilConsent(context.applicationContext).also { instance = it }
            }
    }
}
