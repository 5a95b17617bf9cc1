/*
 * Click callback bound to one wallpaper item that passes it, with the stored context, to
 * WallpaperActivity.start when invoked.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.view.domain.Wallpaper

internal class WallpaperClickAction(
    private val context: Context,
    private val item: Wallpaper
) : Function0<Unit> {
    override fun invoke() {
        WallpaperActivity.start(context, item)
    }
}
