/*
 * Wraps a callback and one wallpaper as a no-argument action that calls the callback with it.
 */
package com.briratra.labubuwallpaper.main.activities.home

import com.briratra.labubuwallpaper.view.domain.Wallpaper

class AutoImageSliderItemClick(private val onClick: (data: Wallpaper) -> Unit, private val slider: Wallpaper) :
    () -> Unit {

    override fun invoke() {
        onClick (slider)
    }

}
