// Stand-in for the Google Mobile Ads SDK's app-open ad (see ../Ads.kt): load succeeds, show()
// reports the ad dismissed.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMainThread
import com.google.android.gms.ads.showFullScreen

class AppOpenAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    /**
     * Shown and dismissed are both reported with no user action, whereas the SDK reports dismissal
     * only after the user closes the ad.
     */
    fun show(activity: Activity) = showFullScreen("App-open", adUnitId, activity) { fullScreenContentCallback }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            onMainThread { callback.onAdLoaded(AppOpenAd(adUnitId)) }
        }
    }
}
