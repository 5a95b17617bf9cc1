/*
 * Fills a lazy grid for the home screen when an instance is called with a LazyGridScope. In order,
 * it adds a header, an image slider, a section title, one cell per wallpaper and a closing
 * divider. The first three items span spanCount columns. Wallpaper lists are read from State
 * values inside the grid content. A click on a slide or a cell opens WallpaperActivity either
 * directly or from the SetupAdmob callback, depending on a boolean resource.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import kotlinx.coroutines.CoroutineScope

/**
 * The class declares no members of its own, and calling an instance runs the delegated lambda,
 * which uses the constructor parameters directly.
 */
internal class HomeGridContent(
    private val spanCount: Int,
    private val showMainMenu: MutableState<Boolean>,
    private val wallpapers: State<List<Wallpaper>>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val sliders: State<List<Wallpaper>>,
    private val context: Context,
) : (LazyGridScope) -> Unit by({ gridScope ->
    with(gridScope) {

        item(
            span = { GridItemSpan(spanCount) }
        ) {
            // The header is built and at once invoked with this item's scope, so it draws inside
            // the full-width cell.
            HeaderItemContent(showMainMenu, wallpapers, scope, drawerState)(this)
        }

        item(
            span = { GridItemSpan(spanCount) }
        ) {
            // This slider item is added even when the list is empty, in which case the cell draws
            // nothing.
            if (sliders.value.isNotEmpty()) {
                AutoImageSlider(
                    modifier = Modifier.padding(horizontal = 6.dp),
                    sliders = sliders.value,
                    onClick = { wallpaper ->
                        // When enabled, an interstitial may be shown before the wallpaper opens
                        if (context.resources.getBoolean(R.bool.enable_interstitial_on_random_click)) {
                            SetupAdmob.displayInterstitialRandomly(context, callback = {
                                WallpaperActivity.start(context, wallpaper)
                            })
                        } else {
                            WallpaperActivity.start(context, wallpaper)
                        }
                    }
                )
            }
        }

        item(
            span = { GridItemSpan(spanCount) }
        ) {
            HomeSectionTitle(title = stringResource(R.string.str_home_label_title))
        }

        if (wallpapers.value.isNotEmpty()) {
            items(
                count = wallpapers.value.size,
                key = { it }
            ) {
                val wallpaper = wallpapers.value[it]
                WallpaperView(
                    item = wallpaper,
                    onClick = {
                        if (context.resources.getBoolean(R.bool.enable_interstitial_on_random_click)) {
                            // This is the same choice as for the slider: with the flag on, opening
                            // waits for the interstitial callback.
                            SetupAdmob.displayInterstitialRandomly(context, callback = {
                                WallpaperActivity.start(context, wallpaper)
                            })
                        } else {
                            WallpaperActivity.start(context, wallpaper)
                        }
                    }
                )
            }
        }

        if (wallpapers.value.isNotEmpty()) {
            // maxLineSpan fills the whole current line, and the divider only appears below a
            // non-empty list.
            item(
                span = { GridItemSpan(maxLineSpan) }
            ) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 24.dp)
                )
            }
        }
    }
})
