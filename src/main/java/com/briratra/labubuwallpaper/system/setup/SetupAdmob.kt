package com.briratra.labubuwallpaper.system.setup

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.FormError
import com.briratra.labubuwallpaper.system.constants.ConstantAd
import com.briratra.labubuwallpaper.system.utils.UtilConsent
import java.util.concurrent.atomic.AtomicBoolean

object SetupAdmob {
    private val adRequestInstance: AdRequest = AdRequest.Builder().build()
    private lateinit var adsConsentManager: UtilConsent
    /**
     * Both the consent callback and the immediate check can call setupMobileAds; this flag lets
     * only the first one run.
     */
    private val isAdsInitialized = AtomicBoolean(false)
    private var interstitialAdvertisement: InterstitialAd? = null
    lateinit var adUnits: AdUnitConfig
        private set

    data class AdUnitConfig(
        var banner: String? = null,
        var interstitial: String? = null,
        var reward: String? = null,
        var open: String? = null,
        var native: String? = null,
        var interval: Int? = null
    )

    class Builder(activity: Activity) : SetupAdAbstract(activity) {
        /**
         * Call this after all the setters, because SetupAdmob copies the ids at this point.
         */
        override fun configure() {
            SetupAdmob.configure(this@Builder)
        }
    }

    // Initialize the ads consent system
    private fun initializeAdsConsent(builder: Builder) {
        adsConsentManager = UtilConsent.getInstance(builder.activity)
        adsConsentManager.gatherConsent(
            builder.activity,
            object : UtilConsent.OnConsentCompleteListener {
                override fun onConsentComplete(error: FormError?) {
                    if (adsConsentManager.canRequestAds) {
                        setupMobileAds(builder) // Setup ads after consent gathering is complete
                    }
                }
            })
        // Consent kept from an earlier session allows setup now, without waiting for the callback.
        // The flag makes the later call a no-op.
        if (adsConsentManager.canRequestAds) {
            setupMobileAds(builder) // Setup ads if consent has already been obtained
        }
    }

    // Setup mobile ads and initialize app open ads
    fun setupMobileAds(builder: Builder) {
        // Return if already initialized
        if (isAdsInitialized.getAndSet(true)) return

        // Start a new thread for ad initialization
        Thread {
            // Initialize the Google Mobile Ads SDK
            MobileAds.initialize(builder.activity) { initializationStatus: InitializationStatus ->
                if (builder.applicationInstance != null && builder.openAdId != null) {
                    // Ad-Load the Open-Ad
                    SetupAdsControl(
                        builder.applicationInstance!!,
                        adsConsentManager,  // Get the initialized consent manager
                        builder.openAdId!!
                    ) // Initialize the AppOpenAdControl
                }
                // Starts the first interstitial load once the SDK has finished initializing.
                loadInterstitialAd(builder.activity)
            }
        }.start()
    }

    // Load an interstitial advertisement
    fun loadInterstitialAd(context: Context) {
        // If the user consent has not been granted, do not load the ad.
        if (!adsConsentManager.canRequestAds) return
        //Load an interstial ad
        if(adUnits.interstitial == null) return;
        InterstitialAd.load(
            context,
            adUnits.interstitial!!,  // Interstitial ID
            adRequestInstance,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAdvertisement =
                        interstitialAd // Store the loaded advertisement
                }

                // With no ad held, the next displayInterstitial call starts a new load instead of
                // showing.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAdvertisement = null // Clear the reference to the ad
                }
            })
    }

    // Configure the MobileAds initialization
    private fun configure(builder: Builder) {
        // adUnits must be assigned before consent gathering starts. loadInterstitialAd reads it,
        // and reading it earlier throws UninitializedPropertyAccessException.
        this.adUnits = AdUnitConfig(
            banner = builder.bannerAdId,
            interstitial = builder.interstitialAdId,
            reward = builder.rewardAdId,
            open = builder.openAdId,
            native = builder.nativeAdId,
            interval = builder.interstitialAdInterval
        )
        initializeAdsConsent(builder)
    }


    // Display an interstitial advertisement
    fun displayInterstitial(context: Context, callback: (() -> Unit)? = null) {
        runCatching {
            // A Context that is not an Activity throws here; runCatching catches it and runs the
            // callback.
            val activity = context as Activity
            // If the user consent has not been granted, do not load the ad; the caller goes on.
            if (!adsConsentManager.canRequestAds) {
                callback?.invoke()
                return
            }

            // No ad is ready yet, so start a load that a later call can show, and the caller goes
            // on without an ad.
            if (interstitialAdvertisement == null) {
                loadInterstitialAd(activity)
                callback?.invoke()
                return
            }

            // Set fullscreen content callback for the interstitial ad
            interstitialAdvertisement!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                // The callback runs whether the ad closed normally or failed to show, so the
                // caller always continues. A shown ad cannot be shown again, so it is let go.
                override fun onAdDismissedFullScreenContent() {
                    interstitialAdvertisement = null
                    callback?.invoke()
                    loadInterstitialAd(activity) // Reload the ad after dismissal
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAdvertisement = null
                    callback?.invoke()
                    loadInterstitialAd(activity) // Reload the ad after failure
                }
            }
            // Show the interstitial ad
            interstitialAdvertisement!!.show(activity)
        }.onFailure { callback?.invoke() }
    }

    // Display an interstitial ad once every configured number of calls
    fun displayInterstitialRandomly(context: Context, callback: (() -> Unit)? = null) {
        // With no interval configured, nothing is counted or shown, and the callback runs at once.
        val intervalCount = adUnits.interval ?: run {
            callback?.invoke()
            return
        }
        ConstantAd.setINTERSTITIAL_COUNTER(ConstantAd.getINTERSTITIAL_COUNTER() + 1)
        // Example: with interval 3, calls 1 and 2 run the callback directly. Call 3 resets the
        // count to 0 and shows the ad.
        if (ConstantAd.getINTERSTITIAL_COUNTER() == intervalCount) {
            ConstantAd.setINTERSTITIAL_COUNTER(0)
            displayInterstitial(context, callback)
        } else callback?.invoke()

    }
}
