/*
 * Runs as a JUnit test but asserts nothing and serves only to show the app working. It starts Home
 * against AppTestSupport.servers and waits up to 30 seconds for wallpapers and categories. It then
 * prints the screen texts, the grid with thumbnail URLs, the slider and the categories, and ends
 * the activity's lifecycle through pause, stop and destroy.
 */
package com.briratra.labubuwallpaper

import androidx.lifecycle.ViewModelProvider
import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.home.HomeActivity
import com.briratra.labubuwallpaper.main.activities.home.HomeViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): starts the stand-in of Google's servers, then the app's Application
 * and HomeActivity under Robolectric, waits for Home to load and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class HomeLauncher {

    @Test
    fun launch() {
        // servers is lazy, so reading it here also starts the servers before Home is created.
        println("Google servers stand-in at ${AppTestSupport.servers.baseUrl}, serving ${AppTestSupport.servers.root}")
        val controller = AppTestSupport.start(HomeActivity::class.java)
        val viewModel = ViewModelProvider(controller.get())[HomeViewModel::class.java]
        // Unlike startHome, which waits for five featured wallpapers and three categories, this
        // waits for any content, so the run does not depend on the sample's counts.
        waitFor("Home to load", 30000) {
            viewModel.wallpapers.value.isNotEmpty() && viewModel.categories.isNotEmpty()
        }
        waitFor("the grid") { texts().isNotEmpty() }
        println("== Home screen texts ==")
        texts().forEach { println("  $it") }
        println("== Wallpapers in the grid ==")
        viewModel.wallpapers.value.forEach { println("  ${it.title}  ${it.getThumbnailUrl(300)}") }
        println("== Featured slider ==")
        viewModel.featuredWallpapers.value.forEach { println("  ${it.title}") }
        println("== Categories ==")
        viewModel.categories.forEach { println("  ${it.name}") }
        controller.pause().stop().destroy()
    }
}
