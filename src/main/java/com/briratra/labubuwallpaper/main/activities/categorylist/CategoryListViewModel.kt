/*
 * An empty view model whose instance is passed to CategoryListScreen.
 */
package com.briratra.labubuwallpaper.main.activities.categorylist

import androidx.lifecycle.ViewModel

class CategoryListViewModel : ViewModel()
