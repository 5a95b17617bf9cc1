/*
 * Draws a pill-shaped progress track with an accent fill and a centered percentage label. The
 * track measures its own size into remembered state, and the fill reads that size to set its
 * height and width. On the first composition the size is zero, so the fill has no width until
 * layout reports the real size and triggers recomposition.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.briratra.labubuwallpaper.system.utils.toDp
import com.briratra.labubuwallpaper.view.accent

@Composable
fun JJProgressBar(modifier: Modifier = Modifier, progress: Int) {
    // Holds the track size in pixels as measured at layout time; it starts as Size.Zero.
    var size by remember { mutableStateOf(Size.Zero) }
    // onGloballyPositioned comes first so that it reports the outer size, after the 25dp height
    // and full width are applied. Example: a 300dp-wide track at progress 40 gives a fill of 300 ×
    // 40 / 100 = 120dp.
    Box(
        modifier = modifier
            .onGloballyPositioned { coordinates -> size = coordinates.size.toSize() }
            .height(25.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(50.dp))
            .background(accent.copy(alpha = .4f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Filled part: progress percent of the measured track width
        Box(
            modifier = Modifier
                .height(size.height.toDp())
                .clip(RoundedCornerShape(50.dp))
                .background(accent)
                .width((size.width.toDp() * progress) / 100)
        )
        // The label is declared after the fill, so it draws on top of it. It stays centered on the
        // whole track, not on the filled part.
        JText(
            modifier = Modifier.align(Alignment.Center),
            style = JTextStyle.REGULAR,
            text = "$progress%",
            color = Color.White,
            fontSize = 11
        )
    }
}
