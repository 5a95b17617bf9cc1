/*
 * Shows app-open ads when the app returns to the foreground, keeping at most one loaded ad and the
 * time it loaded. The constructor registers this object for activity and process lifecycle events,
 * so no separate setup call is needed. Activity callbacks track the current activity, and the
 * process ON_START event passes it to showAdIfAvailable. That method either shows the cached ad
 * or, if consent allows, starts a load. After the ad is dismissed or fails to show, it is cleared
 * and a new load starts. The isAdShowing and adLoadingInProgress flags stop overlapping shows and
 * duplicate loads.
 */
package com.briratra.labubuwallpaper.system.setup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.briratra.labubuwallpaper.system.utils.UtilConsent
import java.util.Date

class SetupAdsControl(
    app: Application,
    private var consentManager: UtilConsent,
    private val adUnit: String
) :
    Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private var currentAd: AppOpenAd? = null
    private var activeActivity: Activity? = null
    private var isAdShowing = false
    private var adLoadingInProgress = false
    private var adLoadTimestamp: Long = 0

    init {
        app.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Triggered when the app enters the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        activeActivity?.let { showAdIfAvailable(it) }
    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad is showing, an activity that starts here does not replace the tracked
        // activity.
        if (!isAdShowing) {
            activeActivity = activity
        }
    }

    fun requestAd(context: Context) {
        // Returns early while a load is pending or a fresh ad is cached, so at most one load runs
        // at a time.
        if (adLoadingInProgress || isAdAvailable()) {
            return
        }

        adLoadingInProgress = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, adUnit, request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    currentAd = ad
                    adLoadingInProgress = false
                    // isAdRecentlyLoaded measures the ad's age from this time.
                    adLoadTimestamp = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Clearing the flag lets a later requestAd try again.
                    adLoadingInProgress = false
                }
            }
        )
    }

    private fun isAdAvailable(): Boolean {
        return currentAd != null && isAdRecentlyLoaded()
    }

    private fun isAdRecentlyLoaded(): Boolean {
        // The limit is 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours. An ad loaded
        // 14,400,001 ms ago counts as unavailable.
        return (4 * 60 * 60 * 1000).toLong() > Date().time - adLoadTimestamp
    }

    private fun showAdIfAvailable(activity: Activity) {
        if (isAdShowing) {
            return
        }

        if (!isAdAvailable()) {
            // Request a new ad if consent allows
            if (consentManager.canRequestAds) {
                requestAd(activity)
            }
            return
        }

        // Both outcomes set currentAd to null, so isAdAvailable turns false and the reload can
        // proceed.
        currentAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                currentAd = null
                isAdShowing = false

                // Request a new ad if consent allows
                if (consentManager.canRequestAds) {
                    requestAd(activity)
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                currentAd = null
                isAdShowing = false

                // Request a new ad if consent allows
                if (consentManager.canRequestAds) {
                    requestAd(activity)
                }
            }
        }

        // The flag is set before show, so a foreground event during the ad returns early.
        isAdShowing = true
        currentAd?.show(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the tracked activity is the one being destroyed.
        if (activity == activeActivity) {
            activeActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activeActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
