/*
 * Shows a full-screen dialog for applying a wallpaper, and chooses its content from the status
 * that the view model publishes through stateWallpaperSet. In the INITIAL status the user picks
 * one of four targets. That choice goes as a UtilWallpaper.WallpaperType to the lambda built by
 * WallpaperSetPopupWallpaperTypeLambda from the view model, context and wallpaper. IN_PROGRESS and
 * DOWNLOADING show spinner cards with different messages, and COMPLETED shows a success card. This
 * file never changes the status itself; it only recomposes when the collected flow emits, so the
 * view model drives the order of screens.
 */
package com.briratra.labubuwallpaper.view.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperViewModel
import com.briratra.labubuwallpaper.system.constants.ConstantStatus
import com.briratra.labubuwallpaper.system.utils.UtilWallpaper
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.secondaryText
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.ui.parts.JJSpacers
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

/**
 * Entry point of the popup; the caller owns visibility through isVisible and must flip it back
 * itself, since onDismiss is the only way this code reports a close.
 */
@Composable
fun WallpaperSetPopup(
    isVisible: Boolean,
    viewModel: WallpaperViewModel,
    wallpaper: Wallpaper,
    onDismiss: (() -> Unit)? = null
) {
    // Returning before any composable call means the dialog window and the state collection below
    // only exist while isVisible is true; collection starts fresh on the recomposition where it
    // becomes true.
    if (!isVisible) return

    // Read here because LocalContext is only readable during composition; the click lambdas built
    // below run outside it and get the context passed in.
    val context = LocalContext.current

    // Each new status emitted by the view model recomposes the dialog body, which swaps the card
    // shown in the when below.
    val wallpaperSetState by viewModel.stateWallpaperSet.collectAsState()

    // Turning off the platform default width lets the content fill the whole window, which the
    // full-size tap-to-dismiss boxes in the cards depend on; a null onDismiss becomes an empty
    // lambda, so back presses then do nothing.
    Dialog(
        onDismissRequest = onDismiss ?: {},
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Any status not listed here leaves the dialog window open with no content.
        when (wallpaperSetState) {
            ConstantStatus.INITIAL -> {
                // Each option tap sets the wallpaper for the chosen type.
                WallpaperSetOptions(
                    onDismiss = onDismiss,
                    onOptionClick = WallpaperSetPopupWallpaperTypeLambda(viewModel, context, wallpaper)
                )
            }

            // While the wallpaper is being applied there is no dismiss handler, so outside taps do
            // nothing until the status changes.
            ConstantStatus.IN_PROGRESS -> {
                WallpaperSetLoading()
            }

            // Passes onDismiss straight through, so a tap anywhere on the success screen closes it
            // through the caller.
            ConstantStatus.COMPLETED -> {
                WallpaperSetSuccess(onDismiss)
            }

            ConstantStatus.DOWNLOADING -> {
                WallpaperDownloadLoading()
            }
            else -> {

            }
        }
    }
}

/**
 * Success card on a full-screen tap target; with a null handler the taps are simply ignored.
 */
@Composable
private fun WallpaperSetSuccess(
    onDismissRequest: (() -> Unit)? = null
) {
    // The box fills the dialog, so any tap outside the inner card reaches this clickable and calls
    // the dismiss handler.
    Box(
        modifier = Modifier
            .clickable { onDismissRequest?.invoke() }
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.width(320.dp),
            verticalArrangement = Arrangement.Top, // top alignment
            horizontalAlignment = Alignment.Start,
        ) {
            // Card surface; the tap detector below takes taps on the card itself so they do not
            // fall through to the outer clickable and close the popup.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // The empty onTap is enough, because detectTapGestures consumes the tap
                        // events even when the handler does nothing.
                        detectTapGestures(
                            onTap = { /* no-op */ }
                        )
                    }
                    .clip(RoundedCornerShape(20.dp))
                    .shadow(8.dp, shape = RoundedCornerShape(16.dp))
                    .background(primaryBackground),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .padding(25.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center, // center vertically
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Title Text
                        JText(
                            style = JTextStyle.BOLD,
                            text = stringResource(R.string.set_success_title),
                            fontSize = 15
                        )

                        // Small gap between the title and the description line.
                        JJSpacers(5.dp)

                        // Description Text
                        JText(
                            style = JTextStyle.REGULAR,
                            text = stringResource(R.string.set_success_description),
                            color = secondaryText, // Secondary text color
                            fontSize = 13
                        )
                    }
                }
            }
        }
    }
}


/**
 * Spinner card shown while the wallpaper is applied; it has no tap handling, so only a status
 * change from the view model replaces it.
 */
@Composable
private fun WallpaperSetLoading() {
    // Full-size box centres the card in the dialog window.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The card wraps its content, so its width follows the loading message rather than a fixed
        // value.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .wrapContentSize()
                .background(primaryBackground),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    JJSpacers(5.dp)
                    // Indeterminate spinner, so it shows no progress value from the view model.
                    CircularProgressIndicator(
                        color = accent
                    )
                    JJSpacers(20.dp)
                    JText(
                        textAlign = TextAlign.Center,
                        style = JTextStyle.MEDIUM,
                        text = stringResource(R.string.set_wallpaper_loading),
                        fontSize = 14
                    )

                    JJSpacers(5.dp)
                }
            }
        }
    }
}

// Spinner and message while downloading wallpaper
@Composable
private fun WallpaperDownloadLoading() {
    // Same layout as WallpaperSetLoading, only the message string differs, so changes to one
    // card's spacing usually belong in both.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .clip(RoundedCornerShape(20.dp))
                .background(primaryBackground),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    JJSpacers(5.dp)
                    CircularProgressIndicator(
                        color = accent
                    )
                    JJSpacers(20.dp)
                    JText(
                        textAlign = TextAlign.Center,
                        style = JTextStyle.MEDIUM,
                        text = stringResource(R.string.download_hd_image),
                        fontSize = 14
                    )

                    JJSpacers(5.dp)
                }
            }
        }
    }
}

/**
 * Full-width pill button with a white icon and label over the accent colour; the whole padded area
 * is clickable, not just the text.
 */
@Composable
private fun WallpaperSetOptionButton(
    text: String,
    icon: Int,
    onClick: () -> Unit
) {
    // A 50.dp corner radius on a button about 44.dp tall (20.dp icon plus 12.dp padding top and
    // bottom) rounds both ends fully.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50.dp))
            .background(accent)
            .fillMaxWidth()
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Every option icon gets the app name as its content description, so screen
                // readers hear the label text for the real meaning.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = stringResource(id = R.string.app_name),
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp),
                    tint = Color.White
                )
                JJSpacers(10.dp)
                JText(
                    style = JTextStyle.MEDIUM,
                    text = text,
                    color = Color.White,
                    fontSize = 13
                )
            }
        }
    }
}


/**
 * Lists the four targets; each button reports exactly one WallpaperType to onOptionClick, and taps
 * outside the card call onDismiss.
 */
@Composable
private fun WallpaperSetOptions(
    onDismiss: (() -> Unit)? = null,
    onOptionClick: (UtilWallpaper.WallpaperType) -> Unit
) {
    // Same outer dismiss box as the success card, so tapping the dimmed area closes the picker.
    Box(
        modifier = Modifier
            .clickable { onDismiss?.invoke() }
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Popup content, centered
        Column(
            modifier = Modifier.width(320.dp), // adjust width to your layout
            verticalArrangement = Arrangement.Top, // top alignment
            horizontalAlignment = Alignment.Start,
        ) {
            // The no-op tap detector keeps taps in the gaps between buttons from falling through
            // to the outer dismiss clickable.
            Box(
                modifier = Modifier
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = { /* no-op */ }
                        )
                    }
                    .fillMaxWidth()
                    .shadow(8.dp, shape = RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .background(primaryBackground),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .padding(25.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Title and button labels are literal strings, unlike the other cards, which
                    // read string resources.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center, // center vertically
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Title Text
                        JText(
                            style = JTextStyle.BOLD,
                            text = "Set Wallpaper to :",
                            fontSize = 14
                        )

                        JJSpacers(20.dp)

                        // Home screen only.
                        WallpaperSetOptionButton(
                            text = "Home Screen",
                            icon = R.drawable.labubu_view_homescreen
                        ) {
                            onOptionClick.invoke(UtilWallpaper.WallpaperType.HOME_SCREEN)
                        }

                        JJSpacers(10.dp)

                        // Lock screen only.
                        WallpaperSetOptionButton(
                            text = "Lock Screen",
                            icon = R.drawable.labubu_view_lock_screen,
                        ) {
                            onOptionClick.invoke(UtilWallpaper.WallpaperType.LOCK_SCREEN)
                        }

                        JJSpacers(10.dp)

                        // Applies the same wallpaper to both home and lock screens with one
                        // choice.
                        WallpaperSetOptionButton(
                            text = "Both Screens",
                            icon = R.drawable.labubu_view_both_screen
                        ) {
                            onOptionClick.invoke(UtilWallpaper.WallpaperType.BOTH_SCREENS)
                        }

                        JJSpacers(10.dp)

                        // DEFAULT_SETTING is passed on like the other three types; what it does is
                        // left to the lambda from WallpaperSetPopupWallpaperTypeLambda.
                        WallpaperSetOptionButton(
                            text = "With Default App",
                            icon = R.drawable.labubu_view_app
                        ) {
                            onOptionClick.invoke(UtilWallpaper.WallpaperType.DEFAULT_SETTING)
                        }

                    }
                }
            }
        }
    }

}
