// Stand-in for the Google Mobile Ads SDK's interstitial ad (see ../Ads.kt): load succeeds, show()
// reports the ad dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMainThread
import com.google.android.gms.ads.showFullScreen

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Both callbacks fire in one posted block with no user action, whereas the SDK reports
     * dismissal only once the user closes the ad.
     */
    fun show(activity: Activity) = showFullScreen("Interstitial", adUnitId, activity) { fullScreenContentCallback }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            onMainThread { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
