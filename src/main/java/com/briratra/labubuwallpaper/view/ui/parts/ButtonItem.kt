/*
 * Holds a button's label and click action, with optional colors that default to accent and
 * primaryText.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.ui.graphics.Color
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryText

data class ButtonItem(
    val text: String,
    var color: Color? = accent,
    var textColor: Color? = primaryText,
    val onClick: () -> Unit
)
