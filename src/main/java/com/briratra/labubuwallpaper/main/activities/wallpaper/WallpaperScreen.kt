/*
 * Shows one wallpaper as a full-screen preview. It has a cropped image, an overlay of set,
 * download, close and full-screen buttons, an optional ad banner at the bottom, and two popups.
 * The local isFullScreen flag hides the banner, the bottom padding and every overlay button, and
 * tapping the image clears the flag again. The download-success and set-dialog flags live in the
 * view model. The screen reads them with collectAsState and writes them back directly from its
 * click and dismiss handlers, so the popups open and close by flipping those values.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaper

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.constants.ConstantStatus
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.system.utils.finishActivity
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.secondaryText
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.ui.dialog.DownloadSuccessPopup
import com.briratra.labubuwallpaper.view.ui.dialog.WallpaperSetPopup
import com.briratra.labubuwallpaper.view.ui.parts.AdBannerSize
import com.briratra.labubuwallpaper.view.ui.parts.JJAdsBanner
import com.briratra.labubuwallpaper.view.ui.parts.JJRoundButton
import com.briratra.labubuwallpaper.view.ui.parts.JJSpacers
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle
import kotlinx.coroutines.cancel

@Composable
fun PreviewScreens(wallpaperDtoItem: Wallpaper, viewModel: WallpaperViewModel) {
    // The banner appears only when this resource flag is true, the screen is not in full-screen
    // mode and SetupAdmob has a banner unit id; otherwise the bottom bar stays empty.
    val isBannerEnabled = booleanResource(R.bool.enable_banner_detail)

    // remember keeps this flag across recompositions, but it is not saved, so it resets to false
    // if the composable is recreated.
    var isFullScreen by remember { mutableStateOf(false) }

    val context = LocalContext.current

    val isDownloadSuccess by viewModel.downloadSuccess.collectAsState()
    val showSetWallpaperDialog by viewModel.showSetDialog.collectAsState()

    val coroutineScope = rememberCoroutineScope()

    // The key is the remembered scope, which stays the same object across recompositions, so the
    // scope is cancelled once, when this screen leaves the composition.
    DisposableEffect(coroutineScope) {
        onDispose {
            coroutineScope.cancel()
        }
    }

    Scaffold(
        bottomBar = {
            if (isBannerEnabled)
                if (!isFullScreen)
                    SetupAdmob.adUnits.banner?.let {
                        JJAdsBanner(
                            modifier = Modifier.padding(top = 10.dp),
                            adUnitId = it,
                            bannerSize = AdBannerSize.ADAPTIVE_BANNER
                        )
                    }
        },
        containerColor = primaryBackground,

        ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = if (!isFullScreen) paddingValues.calculateBottomPadding() else 0.dp)
        ) {
            //Big Image
            BigImage(wallpaperDtoItem) { isFullScreen = false }

            // Preview Buttons
            if (!isFullScreen) {
                // Centred horizontally and lifted 100 dp above the padded bottom, so it sits above
                // the banner area rather than on it.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 100.dp)
                ) {
                    // This only raises the view model flag. WallpaperSetPopup below reads that
                    // flag and does the actual setting.
                    SetWallpaperButton { viewModel.showSetDialog.value = true }
                    JJSpacers(width = 10.dp)
                    JJRoundButton(
                        icon = R.drawable.labubu_view_download,
                        size = 46.dp
                    ) {
                        // The result reaches the screen only through viewModel.downloadSuccess,
                        // which opens DownloadSuccessPopup when it becomes true.
                        viewModel.downloadFile(context, wallpaperDtoItem)
                    }
                }
                // statusBarsPadding keeps the close and full-screen buttons below the status bar,
                // and Alignment.End pins them to the right edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    JJRoundButton(icon = R.drawable.labubu_view_cross) { finishActivity(context) }
                    JJSpacers(height = 10.dp)
                    // Full-screen mode has no button to leave it; the only way out is tapping the
                    // image, whose callback sets the flag back to false.
                    JJRoundButton(icon = R.drawable.labubu_view_fullscreen) { isFullScreen = true }
                }
            }
            // The popup is always composed and only its show flag changes. Dismissing sets the
            // flag back to false, so a later download can open it again.
            DownloadSuccessPopup(
                show = isDownloadSuccess,
                onDismiss = { viewModel.downloadSuccess.value = false })
            // Dismissing resets both the dialog flag and stateWallpaperSet to INITIAL, so the next
            // opening starts without the previous set result.
            WallpaperSetPopup(
                isVisible = showSetWallpaperDialog,
                viewModel = viewModel,
                onDismiss = {
                    viewModel.showSetDialog.value = false
                    viewModel.stateWallpaperSet.value = ConstantStatus.INITIAL
                },
                wallpaper = wallpaperDtoItem
            )
        }
    }
}

@Composable
fun SetWallpaperButton(onClick: () -> Unit) {
    // clip comes before background and clickable, so the gradient and the click ripple both keep
    // the rounded shape. The gradient runs from 0 to 1000 pixels, so on a narrower button only
    // part of it shows.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(accent, secondaryText),
                    startX = 0f,
                    endX = 1000f
                )
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.padding(horizontal = 30.dp, vertical = 12.dp)) {
            JText(
                style = JTextStyle.MEDIUM,
                text = stringResource(R.string.set_button),
                color = Color.White,
                fontSize = 14
            )
        }
    }
}

@Composable
fun BigImage(item: Wallpaper, callback: () -> Unit) {
    val context = LocalContext.current
    // getThumbnailUrl(800) supplies the main image with a crossfade. The getThumbnailUrl(300)
    // painter below acts as a placeholder until that image has loaded.
    val imageRequest = ImageRequest.Builder(context)
        .data(item.getThumbnailUrl(800))
        .crossfade(true).build()
    val placeholderPainter = rememberAsyncImagePainter(item.getThumbnailUrl(300))
    // ContentScale.Crop fills the whole box and cuts off any overflow. The entire image is
    // clickable and runs callback.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = callback),
        contentScale = ContentScale.Crop,
        placeholder = placeholderPainter
    )
}
