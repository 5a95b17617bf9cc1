/*
 * Click action that builds the category list launch intent from the view model's categories when
 * clicked, then passes it to the callback to start.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import android.content.Intent

import com.briratra.labubuwallpaper.main.activities.categorylist.CategoryListActivity

class CategoryListClick(private val context: Context, private val viewModel: HomeViewModel, private val onCategoryClick: (Intent) -> Unit) : () -> Unit {

    override fun invoke() {
        onCategoryClick(
            CategoryListActivity.launchIntent(context, viewModel.categories)
        )
    }
}
