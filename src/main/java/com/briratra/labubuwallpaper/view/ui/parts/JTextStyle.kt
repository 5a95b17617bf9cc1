/*
 * Names the six weight and italic pairs that getTextStyle maps to fonts.
 */
package com.briratra.labubuwallpaper.view.ui.parts

enum class JTextStyle {
    REGULAR,
    MEDIUM_ITALIC,
    MEDIUM,
    BOLD,
    BOLD_ITALIC,
    REGULAR_ITALIC
}
