/*
 * Compile-time settings for the slider and the wallpaper folder name.
 */
package com.briratra.labubuwallpaper.system.setup

object SetupApp {
    const val SLIDER_AUTO_SCROLL_ENABLE = true
    const val SLIDER_DURATION = 4000
    const val SLIDER_SIZE = 5

    const val WALLPAPER_FOLDER = "labubu"
}
