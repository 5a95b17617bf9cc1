/*
 * Opens a screen for one category's wallpapers. The category travels in the intent as a
 * serializable extra and is read back in onCreate. If it arrives with no wallpapers, its list is
 * filled from its Drive folder. The resulting category goes to the Compose screen along with the
 * view model. On back navigation, that same category is returned to the caller as the result
 * before the activity finishes.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaperincategory

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface

import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import com.briratra.labubuwallpaper.view.primaryBackground

import androidx.activity.ComponentActivity

class WallpaperInCategoryActivity : ComponentActivity() {
    companion object {
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Puts the category into a Bundle under EXTRA_CATEGORY and passes that bundle to the
         * startActivity helper.
         */
        fun launch(
            context: Context,
            category: Category,
        ) {
            val extra =
                Bundle().apply {
                    this.putSerializable(EXTRA_CATEGORY, category)
                }
            context.startActivity(WallpaperInCategoryActivity::class.java, extra)
        }

        /**
         * Builds the intent without starting it; the Serializable cast selects the serializable
         * putExtra overload, matching how onCreate reads it.
         */
        fun launchIntent(
            context: Context,
            category: Category,
        ): Intent =
            Intent(context, WallpaperInCategoryActivity::class.java)
                .putExtra(EXTRA_CATEGORY, category as java.io.Serializable)
    }

    /**
     * The viewModels delegate scopes the view model to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: WallpaperInCategoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        @Suppress("DEPRECATION")
        val category =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the typed overload is used and a missing extra throws at the
                // !!; on older versions a missing extra fails the non-null cast instead.
                intent.getSerializableExtra(
                    EXTRA_CATEGORY,
                    Category::class.java,
                )!!
            } else {
                intent.getSerializableExtra(EXTRA_CATEGORY) as Category
            }.let {
                // Fetch the wallpapers from the Drive folder when none were passed in
                if (it.wallpaperDtos.isEmpty()) {
                    // Builds a new category that keeps the name and fileId; the Drive listing is
                    // reversed and then shuffled, so the final order is random on each launch.
                    Category(
                        it.name,
                        ArrayList<Wallpaper>(
                            SetupGDrive
                                .retrieveImagesInFolder(
                                    it.fileId,
                                ).asReversed()
                                .shuffled(),
                        ),
                        it.fileId,
                    )
                } else {
                    it
                }
            }

        setContent {
            ApplicationTheme {
                Surface(
                    color = primaryBackground,
                ) {
                    WallpaperInCategoryScreen(
                        categoryDtoData = category,
                        galleryViewModel = viewModel,
                        onNavigateBack = {
                            Intent().apply {
                                // The Parcelable cast selects the parcelable putExtra overload, so
                                // the caller gets back the category as built above, including any
                                // wallpapers filled in from Drive.
                                putExtra(EXTRA_CATEGORY, category as Parcelable)
                            }.also {
                                // The result is set before finish() so the caller receives it.
                                setResult(RESULT_OK, it)
                            }
                            finish()
                        },
                    )
                }
            }
        }
    }
}
