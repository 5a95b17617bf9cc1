/*
 * Shows one category's wallpapers in a screen with a full-width title header over a two-column
 * grid of thumbnails. Tapping a thumbnail opens WallpaperActivity for that wallpaper, either
 * directly or after SetupAdmob.displayInterstitialRandomly, depending on a boolean resource. Back
 * presses from the system and from the header arrow both go to the same onNavigateBack lambda.
 * HandleBackPress registers that system callback for as long as the screen is composed.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaperincategory

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

/**
 * Reads only the category's name and wallpaperDtos list; galleryViewModel is accepted but not read
 * here.
 */
@Composable
fun WallpaperInCategoryScreen(
    categoryDtoData: Category,
    galleryViewModel: WallpaperInCategoryViewModel,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current

    // Back press handling using compose's OnBackPressedDispatcher
    val backPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // When no dispatcher owner is provided, the dispatcher is null and system back presses are not
    // intercepted; the header arrow still calls onNavigateBack.
    HandleBackPress(
        dispatcher = backPressedDispatcherOwner?.onBackPressedDispatcher,
        onBackPressed = { onNavigateBack() }
    )

    Scaffold(
        bottomBar = categoryBannerBar,
        containerColor = primaryBackground,
        content = { paddingValues ->
            if (categoryDtoData.wallpaperDtos.isEmpty()) {
                Box(
                    modifier = Modifier
                        .height(200.dp)
                        .fillMaxWidth()
                ) {
                    JText(
                        text = "No categories available",
                        modifier = Modifier
                            .padding(16.dp)
                            .align(Alignment.Center),
                        fontSize = 14
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {

                // Two fixed columns share the width left after 16dp of side padding, and 80dp of
                // empty space follows the last row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 80.dp)
                ) {
                    val wallpapers = categoryDtoData.wallpaperDtos
                    // Spanning both columns puts the header alone on the first row, so wallpaper
                    // cells start on the second row.
                    item(span = { GridItemSpan(2) }) {
                        HeaderBar(
                            onBackPressed = onNavigateBack,
                            modifier = Modifier.padding(vertical = 20.dp, horizontal = 6.dp),
                            categoryName = categoryDtoData.name
                        )
                    }

                    if (wallpapers.isNotEmpty()) {
                        // Keys are the positions themselves, so the third wallpaper's key is 2.
                        items(
                            count = wallpapers.size,
                            key = { it }
                        ) { index ->
                            val wallpaper = wallpapers[index]
                            WallpaperItemView(
                                item = wallpaper,
                                onClick = {
                                    if (context.resources.getBoolean(R.bool
                                            .enable_interstitial_on_random_click)) {
                                        SetupAdmob.displayInterstitialRandomly(context) {
                                            WallpaperActivity.start(context, wallpaper)
                                        }
                                    } else {
                                        WallpaperActivity.start(context, wallpaper)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}

// Helper composable to handle back navigation
@Composable
fun HandleBackPress(
    dispatcher: OnBackPressedDispatcher?,
    onBackPressed: () -> Unit
) {
    // remember has no keys, so the callback is created once and keeps the onBackPressed lambda
    // from the first composition. It is built enabled, so it handles back presses as soon as it is
    // added.
    val backPressCallback = remember {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
    }

    // Keyed on the dispatcher: if the dispatcher instance changes, the old effect is disposed,
    // which removes the callback, and it is added again to the new one.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backPressCallback)
        onDispose {
            backPressCallback.remove()
        }
    }
}

/**
 * The onClick parameter receives the same item that was drawn, and the caller's modifier is
 * applied before the click handler and padding.
 */
@Composable
fun WallpaperItemView(
    modifier: Modifier = Modifier,
    item: Wallpaper,
    onClick: (Wallpaper) -> Unit
) {
    Box(
        modifier = modifier
            .clickable { onClick(item) }
            .fillMaxWidth()
            .padding(bottom = 16.dp, start = 8.dp, end = 8.dp),
    ) {
        val context = LocalContext.current
        // Asks getThumbnailUrl for size 300 and shows the placeholder drawable until the image
        // arrives, then fades it in.
        val imageRequest = ImageRequest.Builder(context)
            .data(item.getThumbnailUrl(300))
            .placeholder(R.drawable.placeholder)
            .crossfade(true)
            .build()

        // Crop fills the 240dp-tall box and cuts off overflow, and the clip rounds the corners to
        // 10dp.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .height(240.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
        )
    }
}
/**
 * Draws the title centred over the full width with the back arrow pinned at the start edge on top
 * of it.
 */
@Composable
fun HeaderBar(
    modifier: Modifier = Modifier,
    onBackPressed: () -> Unit,
    categoryName: String,
) {

    Box(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // Appends a fixed suffix, so a category named Cats shows as "Cats Wallpaper".
        JText(
            text = "$categoryName Wallpaper",
            modifier = Modifier
                .align(Alignment.Center),
            style = JTextStyle.BOLD,
            fontSize = 16
        )
        // Because clickable comes before size, the tap target is the same 18dp square as the drawn
        // arrow.
        Icon(
            painter = painterResource(id = R.drawable.labubu_view_arrow_left),
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .padding(
                    end = 0.dp
                )
                .align(Alignment.CenterStart)
                .clickable {
                    onBackPressed()
                }
                .size(18.dp),
            tint = primaryText
        )
    }
}
