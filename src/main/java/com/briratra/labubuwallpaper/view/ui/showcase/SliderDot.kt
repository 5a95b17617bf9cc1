/*
 * Draws a row of small circles that marks one position in a sequence, such as the current page of
 * a slider. DotBadge lays out dotCount circles in a LazyRow and colors the one at currentIndex
 * with the active color. Each circle is drawn by Dot.
 */
package com.briratra.labubuwallpaper.view.ui.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.view.accent

@Composable
fun DotBadge(
    modifier: Modifier = Modifier,
    dotCount: Int,
    currentIndex: Int,
    activeColor: Color = accent,
    inactiveColor: Color = Color.White.copy(.4f),
    dotDiameter: Dp,
    spacing: Dp = 2.dp,
) {
    LazyRow(
        modifier = modifier
            .wrapContentHeight()
            .wrapContentWidth()
    ) {
        // If currentIndex falls outside 0 until dotCount, no dot is highlighted. A dotCount of
        // zero gives an empty row.
        items(dotCount) { index ->
            Dot(
                color = if (index == currentIndex) activeColor else inactiveColor,
                size = dotDiameter,
            )
            // The spacer's padding applies on both sides, so the gap is twice spacing (4.dp with
            // the default). The last dot gets no trailing gap.
            if (index != dotCount - 1) {
                Spacer(Modifier.padding(horizontal = spacing))
            }
        }
    }
}

@Composable
fun Dot(
    size: Dp,
    modifier: Modifier = Modifier,
    color: Color,
) {
    // Clipping before background keeps the fill inside the circle rather than a square.
    Box(modifier
        .clip(CircleShape)
        .background(color)
        .size(size)
    )
}
