package com.briratra.labubuwallpaper.system.setup

import android.app.Activity
import android.app.Application

/**
 * Collects ad unit ids through chained setters before configure() passes them on. A unit that is
 * never set stays null.
 */
abstract class SetupAdAbstract(val activity: Activity) {

    // The ad units associated with the Ad system
    var bannerAdId: String? = null
        private set
    var openAdId: String? = null
        private set
    var nativeAdId: String? = null
        private set
    var rewardAdId: String? = null
        private set
    var interstitialAdId: String? = null
        private set
    var interstitialAdInterval: Int? = null
        private set
    var applicationInstance: Application? = null
        private set

    // Configuration method to set up all necessary components
    // Must be implemented by subclasses (abstract)
    abstract fun configure()

    /**
     * Sets the banner advertisement unit.
     *
     * @param bannerAdId The ID of the banner advertisement unit.
     * @return this instance of type SetupAdAbstract to allow call chaining
     */
    fun setBannerAdUnit(bannerAdId: String): SetupAdAbstract {
        this.bannerAdId = bannerAdId
        return this // Allows chaining of method calls
    }

    /**
     * Sets the open advertisement unit.
     *
     * @param openAdId The ID of the open advertisement unit.
     * @param applicationInstance The application instance.
     * @return this instance of type SetupAdAbstract to allow call chaining
     */
    fun setOpenAdUnit(openAdId: String, applicationInstance: Application): SetupAdAbstract {
        // Open ads load only when both the id and the Application are set.
        this.openAdId = openAdId
        this.applicationInstance = applicationInstance
        return this // Allows chaining of method calls
    }

    /**
     * Sets the native advertisement unit.
     *
     * @param nativeAdId The ID of the native advertisement unit.
     * @return this instance of type SetupAdAbstract to allow call chaining
     */
    fun setNativeAdUnit(nativeAdId: String): SetupAdAbstract {
        this.nativeAdId = nativeAdId
        return this // Allows chaining of method calls
    }

    fun setRewardAdUnit(rewardAdId: String): SetupAdAbstract {
        this.rewardAdId = rewardAdId
        return this // Allows chaining of method calls
    }

    /**
     * A null interval turns off the ads of SetupAdmob.displayInterstitialRandomly.
     */
    fun setInterstitialAdUnit(interstitialAdId: String, interstitialAdInterval: Int?): SetupAdAbstract {
        this.interstitialAdId = interstitialAdId
        this.interstitialAdInterval = interstitialAdInterval
        return this // Allows chaining of method calls
    }

}
