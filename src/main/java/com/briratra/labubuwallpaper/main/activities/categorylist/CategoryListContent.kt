/*
 * Returns a builder for the caller's lazy list instead of composing rows itself, so the caller
 * keeps all state: the query holder, the name of the loading category, and the callbacks. Category
 * rows are keyed by fileId, so each card keeps its own item state when the filtered list changes
 * order or size.
 */
package com.briratra.labubuwallpaper.main.activities.categorylist

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.main.activities.wallpaperincategory.WallpaperInCategoryActivity
import com.briratra.labubuwallpaper.view.domain.Category
import kotlinx.coroutines.CoroutineScope

/**
 * The rows of the category list: the toolbar, the search bar, one card per category and the
 * request form. A tap marks the category as loading and hands its intent to onCardClick.
 */
fun categoryListContent(
    categories: List<Category>,
    onBackPressed: () -> Unit,
    searchQuery: MutableState<String>,
    loadingCategory: String?,
    coroutineScope: CoroutineScope,
    setLoadingCategory: (String) -> Unit,
    onCardClick: (Intent) -> Unit,
): LazyListScope.() -> Unit = {
    item { CategoryToolBar(onBackPressed) }
    item {
        // The 12dp side and 8dp vertical padding applies only to the search bar row.
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            // Each keystroke writes straight into the caller's MutableState, and anything reading
            // it recomposes.
            SearchBar(query = searchQuery.value, onQueryChanged = { searchQuery.value = it })
        }
    }
    items(categories, key = { it.fileId }) { category ->
        val context = LocalContext.current
        // setLoadingCategory runs before onCardClick, so the loading name is already set when the
        // caller acts on the launch intent.
        CategoryItemView(
            category = category,
            loadingCategory = loadingCategory,
            onClick = {
                setLoadingCategory(category.name)
                onCardClick(WallpaperInCategoryActivity.launchIntent(context, category))
            }
        )
    }
    item { Column { FeedbackForm() } }
}
