/*
 * Builds the home screen in Jetpack Compose. MainScreen collects the wallpaper and featured lists
 * from HomeViewModel as state, handles back presses and pull-to-refresh, and places the body
 * inside a navigation drawer. Touch events pass through a pointer filter that shares one
 * remembered Offset state with the body. HeaderView, WallpaperView and AutoImageSlider are
 * reusable pieces: a title bar, a cropped thumbnail card and a featured carousel. Each reports
 * taps through callbacks and leaves the action to its caller.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.setup.SetupApp
import com.briratra.labubuwallpaper.system.utils.UtilPermission
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.ui.drawer.CustomSidebar
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle
import com.briratra.labubuwallpaper.view.ui.showcase.AutoSlidingCarousel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Recomposes whenever either view-model flow emits, because both are read through collectAsState.
 * The drawer, pull-to-refresh state and coroutine scope are remembered, so they survive those
 * recompositions.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun MainScreen(onCategoryClick: (Intent) -> Unit, viewModel: HomeViewModel) {

    // Starts false and is only passed down to the body. remember keeps it across recompositions
    // but not across configuration changes.
    val themeState = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val wallpaperDtos by viewModel.wallpapers.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The same state object goes to both the touch filter and the body, so both work on one shared
    // value.
    val pointerState = remember { mutableStateOf(Offset.Zero) }
    val featuredWallpaperDtos by viewModel.featuredWallpapers.collectAsState()
    val pullToRefreshState = rememberPullToRefreshState()

    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val density = LocalDensity.current
    // Back closes the drawer first. Only when the drawer is already closed does it finish the
    // activity and remove its task. The cast requires LocalContext to be the hosting Activity
    // itself.
    BackHandler(
        onBack = {
            if (drawerState.isOpen) {
                // launch returns at once, so the back callback does not wait while the drawer
                // closes in the remembered scope.
                coroutineScope.launch { closeDrawerOnBack(drawerState) }
            } else {
                (context as Activity).finishAndRemoveTask()
            }
        })

    UtilPermission.ManagePermissionRequest()

    // The effect exists only while refreshing. After a one-second delay it reloads, then
    // endRefresh sets isRefreshing to false, which drops this block from composition. A later pull
    // re-enters the block and starts a fresh effect, so the constant key does not block repeated
    // refreshes.
    if (pullToRefreshState.isRefreshing) {
        LaunchedEffect(key1 = true) {
            delay(1000)
            viewModel.reloadWallpapers()
            pullToRefreshState.endRefresh()
        }
    }

    // The drawer lists viewModel.categories and forwards a chosen category's Intent unchanged to
    // the caller. The main content is supplied as drawerContent.
    CustomSidebar(
        drawerState = drawerState,
        categoryDtoList = viewModel.categories,
        onCategorySelected = onCategoryClick,
        onNavigateBack = { coroutineScope.launch { closeDrawerFromSidebar(drawerState) } },
        drawerContent = {
            BoxWithConstraints(
                modifier = Modifier
                    .pointerInteropFilter {
                        // A filter is built for each MotionEvent, and its Boolean result goes back
                        // to pointerInteropFilter, where true marks the event as consumed.
                        MainScreenTouchFilter(pointerState)(it)
                    }
                    .fillMaxSize()
            ) {
               // Fixes the grid at two columns. Everything else passed here is state owned by
               // MainScreen.
               MainScreenBody(
                   density = density,
                   themeState = themeState,
                   pullToRefreshState = pullToRefreshState,
                   context = context,
                   viewModel = viewModel,
                   onCategoryClick = onCategoryClick,
                   spanCount = 2,
                   wallpaperDtos = wallpaperDtos,
                   coroutineScope = coroutineScope,
                   drawerState = drawerState,
                   featuredWallpaperDtos=featuredWallpaperDtos,
                   pointerState=pointerState
               )
            }
        })
    //end sidebar


}

@Composable
fun HeaderView(
    wallpaperDtos: List<Wallpaper>,
    modifier: Modifier = Modifier,
    onMenuClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        //Title
        JText(
            modifier = Modifier.align(Alignment.Center),
            style = JTextStyle.BOLD,
            text = stringResource(id = R.string.app_name),
            fontSize = 16
        )

        Icon(
            modifier = Modifier
                .clickable { onMenuClick() }
                .padding(end = 0.dp)
                .align(Alignment.CenterStart)
                .size(18.dp),
            painter = painterResource(id = R.drawable.labubu_view_menu),
            contentDescription = stringResource(id = R.string.app_name),
            tint = primaryText
        )
        // The options icon appears only when the list holds at least one wallpaper. With an empty
        // list the header shows just the title and the menu icon.
        if (wallpaperDtos.isNotEmpty()) {
            //More button
            Icon(
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .padding(end = 0.dp)
                    .clickable { onOptionsClick() },
                painter = painterResource(id = R.drawable.labubu_three_dots_menu),
                contentDescription = stringResource(id = R.string.app_name),
                tint = primaryText,
            )
        }

    }
}

@Composable
fun WallpaperView(
    modifier: Modifier = Modifier,
    item: Wallpaper,
    onClick: (Wallpaper) -> Unit
) {
    Box(
        modifier = modifier
            .clickable {
                // Hands the tapped Wallpaper back, so the caller decides what opening it does.
                onClick(item)
            }
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Coil shows the placeholder drawable until the thumbnail from getThumbnailUrl(300) loads,
        // then crossfades to it.
        val context = LocalContext.current
        //get image
        val imageRequest = ImageRequest.Builder(context)
            .placeholder(R.drawable.placeholder)
            .crossfade(true)
            .data(item.getThumbnailUrl(300)).build()

        // The fixed 240dp height with Crop fills the rounded box whatever the image's aspect
        // ratio, trimming the edges that overflow.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier
                .height(240.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun AutoImageSlider(
    modifier: Modifier = Modifier,
    sliders: List<Wallpaper>,
    onClick: (Wallpaper) -> Unit
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
    ) {

        // Auto-scroll and its interval come from SetupApp constants. The page count follows the
        // list size, so an empty list gives a carousel with zero items.
        AutoSlidingCarousel(
            isAutoScrollEnabled = SetupApp.SLIDER_AUTO_SCROLL_ENABLE,
            // Time between automatic slides in milliseconds: one page every 4 seconds.
            scrollInterval = SetupApp.SLIDER_DURATION.toLong(),
            totalItems = sliders.size,
        ) {
            // For each page, passes the carousel's argument to the function that
            // AutoImageSliderContent builds from the list and the click handler.
            AutoImageSliderContent(sliders, onClick)(it)
        }

    }
}
