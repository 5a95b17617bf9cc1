/*
 * Lists the banner sizes a caller can pick; JJAdsBanner maps each to an AdSize.
 */
package com.briratra.labubuwallpaper.view.ui.parts

@Suppress("EnumEntryName")
enum class AdBannerSize {
    STANDARD_BANNER,
    LEADERBOARD_BANNER,
    LARGE_RECTANGLE,
    FULL_WIDTH_BANNER,
    ADAPTIVE_BANNER,
    MEDIUM_RECTANGLE_BANNER
}
