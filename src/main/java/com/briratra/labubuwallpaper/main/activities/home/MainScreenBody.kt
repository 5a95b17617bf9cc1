/*
 * Lays out the home body inside the caller's BoxWithConstraintsScope: a fixed-column wallpaper
 * grid wired to pull-to-refresh, a dropdown menu placed at the last touch point, and the bottom
 * bar. The grid rows come from HomeGridContent, which receives the showMainMenu flag and two State
 * holders that always carry the newest lists. The menu reads the same flag and clears it on
 * dismiss or selection. Its one action sends the current wallpaper list to the view model for
 * download.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle
import kotlinx.coroutines.CoroutineScope

/**
 * The Home body: the pull-to-refresh grid, the main menu at the last touch point and the bottom
 * bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxWithConstraintsScope.MainScreenBody(
    density: Density,
    themeState: MutableState<Boolean>,
    pullToRefreshState: PullToRefreshState,
    context: Context,
    viewModel: HomeViewModel,
    onCategoryClick: (Intent) -> Unit,
    spanCount: Int,
    wallpaperDtos: List<Wallpaper>,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    featuredWallpaperDtos: List<Wallpaper>,
    pointerState: MutableState<Offset>,
) {
    // The flag is remembered across recompositions and starts closed.
    val showMainMenu = remember { mutableStateOf(false) }
    // rememberUpdatedState keeps one State object whose value follows the newest argument, so
    // lambdas built earlier (grid content, menu click) read the current list, not the one captured
    // when they were created.
    val wallpapers = rememberUpdatedState(wallpaperDtos)
    val sliders = rememberUpdatedState(featuredWallpaperDtos)

    // nestedScroll forwards the grid's scroll deltas to pullToRefreshState, so pulling down at the
    // top drives the refresh gesture.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(pullToRefreshState.nestedScrollConnection)
    ) {
        // The 80dp of bottom content padding lets the last row scroll clear of whatever is drawn
        // along the bottom edge.
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp),
            contentPadding = PaddingValues(bottom = 80.dp),
            content = HomeGridContent(
                spanCount, showMainMenu, wallpapers, coroutineScope, drawerState, sliders, context
            )
        )
        // This is declared after the grid so it draws on top of it, pinned to the top centre.
        PullToRefreshContainer(
            state = pullToRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }

    // The menu opens where the options icon was touched; pointerState holds pixels.
    Box(
        modifier = Modifier.offset(
            x = with(density) { pointerState.value.x.toDp() },
            y = with(density) { pointerState.value.y.toDp() }
        )
    ) {
        // The menu anchors to the offset Box, which holds nothing else, so it opens at the
        // converted pointer position.
        DropdownMenu(
            expanded = showMainMenu.value,
            onDismissRequest = { showMainMenu.value = false }
        ) {
            // The menu is closed first, then wallpapers.value passes the latest list rather than a
            // stale capture.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.download_all)) },
                onClick = {
                    showMainMenu.value = false
                    viewModel.downloadWallpapers(context, wallpapers.value)
                }
            )
        }
    }

    // BottomBarContent returns a composable lambda built from this scope, and the trailing call
    // composes it here, after the grid and menu.
    BottomBarContent(this, context, viewModel, onCategoryClick)()
}

/**
 * Gives a section heading: bold, size 15, with 8dp side padding and 16dp above and below.
 */
@Composable
fun HomeSectionTitle(title: String) {
    JText(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        style = JTextStyle.BOLD,
        text = title,
        fontSize = 15
    )
}
