/*
 * Checks under Robolectric that the running application is the app's own Application class and is
 * stored as Application.instance, then starts HomeActivity and waits until its texts include the
 * app name before tearing the activity down.
 */
package com.briratra.labubuwallpaper

import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun applicationStartsAndHomeShowsTheAppName() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertTrue(Application.instance === app)

        val controller = AppTestSupport.start(HomeActivity::class.java)
        val name = app.getString(R.string.app_name)
        waitFor("the header") { texts().contains(name) }
        controller.pause().stop().destroy()
    }
}
