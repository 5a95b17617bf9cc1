/*
 * Renders text in the app's Poppins family through one composable. The caller picks a JTextStyle,
 * getTextStyle maps it to a weight and italic setting over the shared family, and JText lays the
 * chosen size on top before handing everything to Material 3 Text. The family is built once at top
 * level and shared by every style. Text colour defaults to primaryText unless the caller passes
 * one.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.view.primaryText

/**
 * Each face is registered under a weight and style pair, so a TextStyle asking for Bold with
 * Italic resolves to poppins_bold_italic.
 */
val fonts = FontFamily(
    Font(R.font.poppins, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_medium_italic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.poppins_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.poppins_bold, FontWeight.Bold),
    Font(R.font.poppins_bold_italic, FontWeight.Bold, FontStyle.Italic)
)

@Composable
fun JText(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    style: JTextStyle = JTextStyle.REGULAR,
    text: String,
    color: Color = primaryText,
    fontSize: Int = 11
) {
    // The size is applied over the base style, so callers set size only through fontSize; the
    // default 11 becomes 11.sp, which follows the user's font scale.
    val textStyle = getTextStyle(style = style).copy(
        fontSize = fontSize.sp
    )

    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        style = textStyle
    )
}

/**
 * Every branch sets only weight, italic and family, while size, colour and alignment come from
 * JText. Adding an enum constant needs a branch here, or this when expression stops compiling.
 */
private fun getTextStyle(
    style: JTextStyle
) = when (style) {
    JTextStyle.REGULAR -> TextStyle(
        fontWeight = FontWeight.Normal,
        fontFamily = fonts
    )

    JTextStyle.REGULAR_ITALIC -> TextStyle(
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Italic,
        fontFamily = fonts
    )
    JTextStyle.MEDIUM -> TextStyle(
        fontWeight = FontWeight.Medium,
        fontFamily = fonts
    )
    JTextStyle.MEDIUM_ITALIC -> TextStyle(
        fontWeight = FontWeight.Medium,
        fontStyle = FontStyle.Italic,
        fontFamily = fonts
    )
    JTextStyle.BOLD -> TextStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = fonts
    )
    JTextStyle.BOLD_ITALIC -> TextStyle(
        fontWeight = FontWeight.Bold,
        fontStyle = FontStyle.Italic,
        fontFamily = fonts
    )
}
