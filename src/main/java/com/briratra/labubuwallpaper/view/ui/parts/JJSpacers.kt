/*
 * Draws an empty box as a gap; a null width or height becomes zero, so passing only one dimension
 * gives a one-axis spacer.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun JJSpacers(
    height: Dp? = null,
    width: Dp? = null
) {
    Box(
        modifier = Modifier.width(width ?: 0.dp).height(height ?: 0.dp),
    )
}
