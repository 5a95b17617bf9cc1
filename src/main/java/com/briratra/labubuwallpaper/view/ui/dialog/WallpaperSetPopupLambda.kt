package com.briratra.labubuwallpaper.view.ui.dialog

// Callback that deliberately does nothing.
internal object WallpaperSetPopupLambda: (() -> Unit) {
    /**
     * One shared instance, usable wherever a non-null callback that does nothing is needed.
     */
    override fun invoke() {

    }
}
