// Stand-in for the Google Mobile Ads SDK's interstitial ad (see ../Ads.kt): load succeeds, show()
// reports the ad dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMainThread

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Nothing is drawn: the showing is logged under the tag "MobileAds". */
    fun show(activity: Activity) {
        Log.i("MobileAds", "Interstitial ad %s shown over %s".format(adUnitId, activity.javaClass.simpleName))
        onMainThread {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            onMainThread { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
