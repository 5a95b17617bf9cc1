/*
 * Draws a tappable rounded button whose outer box handles clicks and paints the colour around a
 * padded JText label.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryText

@Composable
fun JJButton(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = primaryText,
    radius: Dp = 5.dp,
    color: Color = accent,
    textSize: Int = 13,
    onClick: (()->Unit)? = null,
) {
    // Clickable precedes clip, so the touch indication isn't cut to the rounded corners, while
    // background follows clip and is. A null onClick still leaves the box clickable; taps then do
    // nothing.
    Box(
        modifier = modifier.clickable(onClick = {onClick?.invoke()}).clip(RoundedCornerShape(radius)).background(color),
        contentAlignment = Alignment.Center
    ) {
        // The 20dp side and 12dp vertical padding set the button's size around the label.
        Box(modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp), contentAlignment = Alignment.TopStart) {
            JText(style = JTextStyle.MEDIUM, text = text, color = textColor, fontSize = textSize)
        }
    }
}
