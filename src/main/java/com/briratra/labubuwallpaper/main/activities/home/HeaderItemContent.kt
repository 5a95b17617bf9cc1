/*
 * Renders the home grid's header cell, handing HeaderView the current wallpaper list, a drawer
 * toggle and a handler that sets showMainMenu to true.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import kotlinx.coroutines.CoroutineScope

internal class HeaderItemContent(
    private val showMainMenu: MutableState<Boolean>,
    private val wallpapers: State<List<Wallpaper>>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        // Reading value during composition subscribes this item, so it recomposes when the
        // wallpaper list changes.
        val target = wallpapers.value
        // The menu handler is remembered per showMainMenu state object, while the drawer toggle is
        // rebuilt on each recomposition.
        HeaderView(
            target,
            Modifier.padding(horizontal = 6.dp, vertical = 20.dp),
            DrawerToggleClick(scope, drawerState),
            remember(showMainMenu) { ShowMainMenuOnClick(showMainMenu) }
        )
    }
}
