/*
 * These are Robolectric tests of ad setup and display. Ads are counted from MobileAds-tagged log
 * lines whose message starts with the ad kind. Each test starts with the interstitial counter at
 * zero. The tests check that home configures SetupAdmob from resources, that an interstitial is
 * not shown twice, that a recomposed banner logs no banner line, and that
 * displayInterstitialRandomly shows an ad only on the interval-th call.
 */
package com.briratra.labubuwallpaper

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.system.constants.ConstantAd
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.ui.parts.AdBannerSize
import com.briratra.labubuwallpaper.view.ui.parts.JJAdsBanner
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
        // The counter is reset so every test starts from a known count.
        ConstantAd.setINTERSTITIAL_COUNTER(0)
    }

    /**
     * This counts log lines under the MobileAds tag whose message begins with the given kind.
     */
    private fun shown(kind: String) = ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith(kind) }

    @Test
    fun homeSetsUpAdsWithTheResourceUnitsAndLoadsAnInterstitial() {
        // Only the activity controller from the returned pair is needed.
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
        var next = false
        // The outer callback runs when the ad closes and immediately asks for another
        // interstitial.
        SetupAdmob.displayInterstitial(activity) {
            closed = true
            // Called again before the reload has come in: the shown ad is not shown twice.
            SetupAdmob.displayInterstitial(activity) { next = true }
        }
        // The ad is not closed until the looper runs, so the callback has not fired yet.
        assertFalse(closed)
        AppTestSupport.idle()
        assertTrue(closed)
        // The ad was used up and no reload has arrived, so the nested call runs its callback
        // straight away.
        assertTrue("with no ad loaded the caller goes on", next)
        // Across both calls only one Interstitial line is logged.
        assertEquals(1, shown("Interstitial"))
    }

    @Test
    fun aBannerKeepsItsAdWhenItIsRecomposed() {
        val activity = AppTestSupport.start(ComponentActivity::class.java).get()
        var top by mutableIntStateOf(0)
        activity.setContent {
            // The padding reads top, so changing top forces this banner to recompose.
            JJAdsBanner(Modifier.padding(top = top.dp), adUnitId = "unit", bannerSize = AdBannerSize.STANDARD_BANNER)
        }
        AppTestSupport.idle()
        top = 10
        AppTestSupport.idle()
        // No Banner line is logged after the recomposition.
        assertEquals(0, shown("Banner"))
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
        // The count restarts after the call that showed the ad, so call 4 leaves it at 1.
        assertEquals(1, ConstantAd.getINTERSTITIAL_COUNTER())

        var ran = false
        // An application context is not an Activity, so no ad can be shown, but the callback must
        // still run.
        SetupAdmob.displayInterstitial(home.get().applicationContext) { ran = true }
        assertTrue("a non-Activity context still runs the callback", ran)

        // Reconfiguring with a null interval turns the random display off.
        SetupAdmob.Builder(home.get()).setInterstitialAdUnit("unit", null).configure()
        SetupAdmob.displayInterstitialRandomly(home.get()) { ran = false }
        assertFalse("no interval: the callback runs, nothing is counted or shown", ran)
        // The count stays at 1 from the earlier calls.
        assertEquals(1, ConstantAd.getINTERSTITIAL_COUNTER())
    }
}
