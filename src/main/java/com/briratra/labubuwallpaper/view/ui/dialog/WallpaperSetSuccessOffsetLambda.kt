package com.briratra.labubuwallpaper.view.ui.dialog

import androidx.compose.ui.geometry.Offset

// Tap handler that deliberately does nothing.
internal object WallpaperSetSuccessOffsetLambda: ((Offset) -> Unit) {
    /**
     * Ignores the offset; one shared object instance serves every use site.
     */
    override fun invoke(offset: Offset) {

    }

}
