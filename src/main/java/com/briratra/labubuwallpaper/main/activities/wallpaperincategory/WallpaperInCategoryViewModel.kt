/*
 * An empty view model passed to the category screen; it holds no state.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaperincategory

import androidx.lifecycle.ViewModel

class WallpaperInCategoryViewModel : ViewModel()
