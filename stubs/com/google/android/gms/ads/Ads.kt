// Stand-in for the Google Mobile Ads SDK (not served by the registry): the members this app calls,
// nothing more. Loads always succeed, show() reports the ad dismissed, callbacks arrive on the main
// thread as the real SDK's do. No ad is fetched or drawn.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal fun onMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/**
 * What show() does for the full-screen ads: nothing is drawn, the showing is logged under the tag
 * "MobileAds", then the callback hears the ad shown and dismissed on the main thread.
 */
internal fun showFullScreen(kind: String, adUnitId: String, activity: Activity, callback: () -> FullScreenContentCallback?) {
    Log.i("MobileAds", "%s ad %s shown over %s".format(kind, adUnitId, activity.javaClass.simpleName))
    onMainThread {
        callback()?.onAdShowedFullScreenContent()
        callback()?.onAdDismissedFullScreenContent()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        onMainThread { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val FULL_BANNER = AdSize(468, 60)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        @JvmField val LEADERBOARD = AdSize(728, 90)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, 50)
    }
}

/** A plain view that shows the word "Ad" where the banner would be. */
class AdView(context: Context) : TextView(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
        private set

    init {
        text = "Ad"
    }

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {
        Log.i("MobileAds", "Banner ad %s destroyed".format(adUnitId))
    }
}
