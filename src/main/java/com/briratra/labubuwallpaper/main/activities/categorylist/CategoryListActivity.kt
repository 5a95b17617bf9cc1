/*
 * Shows a list of categories received as a parcelable list extra and opens each card through an
 * activity-result launcher. On back press it returns the possibly updated list to its caller. When
 * a launched screen returns RESULT_OK with an EXTRA_CATEGORY parcel, the entry with the same
 * fileId is replaced in place. The loading marker is cleared whatever the result. The list and the
 * loading marker are Compose state read by the screen.
 */
package com.briratra.labubuwallpaper.main.activities.categorylist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.primaryBackground

class CategoryListActivity : ComponentActivity() {
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    /**
     * Null when the intent carries no list under CATEGORIES_ITEM; in that case the surface draws
     * nothing.
     */
    private var categoryDtoList by mutableStateOf<ArrayList<Category>?>(value = null)

    /**
     * Changed only through the screen's setLoadingCategory callback and reset to null whenever the
     * launched activity returns.
     */
    private var loadingCategory by mutableStateOf<String?>(value = null)
    private val viewModel by viewModels<CategoryListViewModel>()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The typed getParcelableArrayListExtra exists from API 33; older versions use the untyped
        // deprecated call, hence the suppression above.
        categoryDtoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(CATEGORIES_ITEM, Category::class.java)
        } else {
            intent.getParcelableArrayListExtra(CATEGORIES_ITEM)
        }
        // Registered in onCreate, before the activity reaches STARTED, as the result API requires;
        // the screen launches card intents through it.
        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val category: Category? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data?.getParcelableExtra("EXTRA_CATEGORY", Category::class.java)
                        } else {
                            result.data?.getParcelableExtra("EXTRA_CATEGORY")
                        }
                    category?.let { data ->
                        categoryDtoList.replaceCategoryItem(data)
                    }
                }

                // Also runs for canceled results, so the loading marker never stays set after the
                // launched screen closes.
                loadingCategory = null
            }
        setContent {
            ApplicationTheme {
                Surface(modifier = Modifier.safeDrawingPadding(), color = primaryBackground) {
                    categoryDtoList?.let { categoryList ->
                        CategoryListScreen(
                            categories = categoryList,
                            loadingCategory = loadingCategory,
                            setLoadingCategory = { loadingCategory = it },
                            onCardClick = startForResult::launch,
                            onBackPressed = {
                                Intent().apply {
                                    // Sends back the same list, including any entries replaced on
                                    // return, so the caller sees the updates; setResult must come
                                    // before finish to be delivered.
                                    putParcelableArrayListExtra(CATEGORIES_ITEM, categoryDtoList)
                                    setResult(Activity.RESULT_OK, this)
                                }
                                finish()
                            },
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * For callers that launch this screen for a result and later read CATEGORIES_ITEM from the
         * returned intent.
         */
        fun launchIntent(context: Context, item: ArrayList<Category>): Intent {
            return Intent(context, CategoryListActivity::class.java).apply {
                putExtra(CATEGORIES_ITEM, item)
            }
        }

        const val CATEGORIES_ITEM = "CATEGORIES_ITEM"

        /**
         * Hands the list to the startActivity helper as a Bundle under the same key, with no
         * result expected.
         */
        fun start(context: Context, item: ArrayList<Category>) {
            val bundle = Bundle()
            bundle.putParcelableArrayList(CATEGORIES_ITEM, item)
            context.startActivity(CategoryListActivity::class.java, bundle)
        }
    }

    /**
     * Overwrites the first entry whose fileId matches. For [a(fileId 1), b(fileId 2)] and a new b'
     * with fileId 2, the index is 1 and the list becomes [a, b']. A null list or no match changes
     * nothing, and the caller ignores the returned list.
     */
    private fun ArrayList<Category>?.replaceCategoryItem(newCategoryDto: Category): ArrayList<Category>? {
        val index = this?.indexOfFirst { it.fileId == newCategoryDto.fileId }
        if (index != null && index != -1) {
            this?.set(index, newCategoryDto)
        }
        return this
    }
}
