/*
 * Draws a round, semi-transparent black button holding a white icon and passes taps to an optional
 * callback. The button is 34dp and the icon 18dp unless sizes are given.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R

@Composable
fun JJRoundButton(icon: Int, size: Dp? = null, iconSize: Dp? = null, alpha: Float = .6f, onClick: (() -> Unit)? = null) {
    // The modifier order matters here: clip comes before background and clickable, so both the
    // dark fill and the touch ripple stay inside the rounded shape. A 50dp corner radius makes the
    // button a full circle for sizes up to 100dp.
    Box(
        modifier = Modifier
            .size(size ?: 34.dp)
            .clip(RoundedCornerShape(50.dp))
            .background(Color.Black.copy(alpha = alpha))
            .clickable {
                // With a null callback the button still takes taps and shows a ripple, but nothing
                // else happens.
                onClick?.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        // The app name string is the spoken description for every icon passed in.
        Icon(
            modifier = Modifier.size(iconSize ?: 18.dp),
            painter = painterResource(icon),
            contentDescription = stringResource(id = R.string.app_name),
            tint = Color.White
        )
    }
}
