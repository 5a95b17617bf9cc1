package com.briratra.labubuwallpaper

import com.briratra.labubuwallpaper.system.constants.ConstantAd
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun resetCounter() {
        ConstantAd.setINTERSTITIAL_COUNTER(0)
    }

    private fun shown(kind: String) = ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith(kind) }

    @Test
    fun homeSetsUpAdsWithTheResourceUnitsAndLoadsAnInterstitial() {
        val (home, _) = AppTestSupport.startHome()
        val activity = home.get()
        assertEquals(
            SetupAdmob.AdUnitConfig(
                banner = activity.getString(R.string.admob_banner),
                interstitial = activity.getString(R.string.admob_interstitial),
                open = activity.getString(R.string.admob_app_open),
                interval = activity.resources.getInteger(R.integer.interstitial_interval)
            ),
            SetupAdmob.adUnits
        )
        var closed = false
        SetupAdmob.displayInterstitial(activity) { closed = true }
        assertFalse(closed)
        AppTestSupport.idle()
        assertTrue(closed)
        assertEquals(1, shown("Interstitial"))
    }

    @Test
    fun everyIntervalthCallGoesThroughTheAdAndTheCountStartsAgain() {
        val (home, _) = AppTestSupport.startHome()
        val calls = mutableListOf<Int>()
        for (call in 1..4) SetupAdmob.displayInterstitialRandomly(home.get()) { calls.add(call) }
        // Calls 1, 2 and 4 run at once; call 3 waits for the ad to be dismissed.
        assertEquals(listOf(1, 2, 4), calls)
        AppTestSupport.idle()
        assertEquals(listOf(1, 2, 4, 3), calls)
        assertEquals(1, ConstantAd.getINTERSTITIAL_COUNTER())

        var ran = false
        SetupAdmob.displayInterstitial(home.get().applicationContext) { ran = true }
        assertTrue("a non-Activity context still runs the callback", ran)

        SetupAdmob.Builder(home.get()).setInterstitialAdUnit("unit", null).configure()
        SetupAdmob.displayInterstitialRandomly(home.get()) { ran = false }
        assertTrue("no interval: nothing is counted or shown", ran)
        assertEquals(1, ConstantAd.getINTERSTITIAL_COUNTER())
    }
}
