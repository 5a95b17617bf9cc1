/*
 * Binds a context and wallpaper at construction, so that a later choice of
 * UtilWallpaper.WallpaperType becomes a single view-model call.
 */
package com.briratra.labubuwallpaper.view.ui.dialog

import android.content.Context
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperViewModel
import com.briratra.labubuwallpaper.system.utils.UtilWallpaper
import com.briratra.labubuwallpaper.view.domain.Wallpaper

internal class WallpaperSetPopupWallpaperTypeLambda(
    private val viewModel: WallpaperViewModel,
    private val context: Context,
    private val wallpaper: Wallpaper,
): ((UtilWallpaper.WallpaperType) -> Unit) {
    override fun invoke(it: UtilWallpaper.WallpaperType) {
        // Each invocation calls setWallpaper again, because repeated picks of the same type are
        // not filtered here.
        viewModel.setWallpaper(context, wallpaper, it)
    }
}
