package com.briratra.labubuwallpaper.view.ui.dialog

import androidx.compose.ui.geometry.Offset

// Tap handler that deliberately does nothing.
internal object WallpaperSetOptionsOffsetLambda: (Offset) -> Unit {
    /**
     * The offset is unused; being an object, one shared instance serves every caller.
     */
    override fun invoke(offset: Offset) {

    }

}
