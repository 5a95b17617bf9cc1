/*
 * Defines the fixed colour palette and a light-only MaterialTheme built from it. Composables also
 * import these colours directly, so changing one here changes both the theme roles and those
 * direct uses.
 */
package com.briratra.labubuwallpaper.view

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val primaryBackground = Color(0xFFFFFFFF)
val secondaryBackground = Color(0xFFF3ECF4)
val primaryText = Color(0xFF1F1B24)
val secondaryText = Color(0xFF7A6F85)
val accent = Color(0xFFE0527E)

@Composable
fun ApplicationTheme(content: @Composable () -> Unit) {
    // Only primary, background, surface and their on-colours are set; all other roles keep
    // lightColorScheme defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = accent,
            background = primaryBackground,
            surface = primaryBackground,
            onBackground = primaryText,
            onSurface = primaryText,
        ),
        content = content
    )
}
