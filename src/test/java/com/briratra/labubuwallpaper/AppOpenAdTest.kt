package com.briratra.labubuwallpaper

import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * In a class of its own: the app sets up Mobile Ads, and with it the app-open ad control, once
 * per process, for the Application of that time.
 */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {

    private fun shown() = ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith("App-open") }

    @Test
    fun returningToTheForegroundShowsTheAppOpenAd() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.briratra.labubuwallpaper.androidx-startup")
        val (home, _) = AppTestSupport.startHome()
        fun leaveAndReturn() {
            home.pause().stop()
            AppTestSupport.idle(1000)
            home.restart().resume()
            AppTestSupport.idle()
        }
        // The first return finds no ad yet and loads one; the next return shows it.
        leaveAndReturn()
        assertEquals(0, shown())
        leaveAndReturn()
        assertEquals(1, shown())
    }
}
