/*
 * Opens a screen that shows one Wallpaper passed in through the launching Intent. The companion
 * start method packs the item into a Bundle under WALLPAPER_ITEM. onCreate reads it back with the
 * getter suited to the API level and hands it, with the activity-scoped view model, to
 * PreviewScreens.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaper

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.primaryBackground

/**
 * A class for wallpaper activity.
 * */
class WallpaperActivity: ComponentActivity() {
    /**
     * Scoped to this activity, so it outlives configuration changes that rerun onCreate.
     */
    private val viewModel: WallpaperViewModel by viewModels()

    companion object {
        const val WALLPAPER_ITEM = "WALLPAPER_ITEM"

        fun start(context: Context, wallpaperDtoItem: Wallpaper) {
            val bundle = Bundle().apply {
                putSerializable(WALLPAPER_ITEM, wallpaperDtoItem)
            }
            startActivity(context, WallpaperActivity::class.java, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // On Android 13 and later the typed getter is used, and older versions fall back to a
        // cast; either way a missing or wrong-typed extra yields null.
        val wallpaper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(WALLPAPER_ITEM, Wallpaper::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(WALLPAPER_ITEM) as? Wallpaper
        }

        setContent {
            ApplicationTheme {
                Surface(
                    modifier = Modifier.safeDrawingPadding(),
                    color = primaryBackground
                ) {
                    // With a null wallpaper the themed surface renders empty.
                    wallpaper?.let {
                        PreviewScreens(wallpaperDtoItem = it, viewModel = viewModel)
                    }
                }
            }
        }
    }
}
