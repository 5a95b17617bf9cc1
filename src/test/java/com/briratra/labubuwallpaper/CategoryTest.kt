/*
 * Drives the category flow under Robolectric. Home opens the category list from its bottom bar,
 * the list narrows by a search field, and opening a category starts WallpaperInCategoryActivity,
 * whose result travels back through the list to Home. Robolectric starts no activity on its own,
 * so each test reads the intent a screen started from that screen's shadow and starts the next
 * activity with it. Results are handed back by hand with receiveResult, in the order a user's back
 * presses would deliver them. Names and file titles come from the sample tree that
 * AppTestSupport.servers serves.
 */
package com.briratra.labubuwallpaper

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.briratra.labubuwallpaper.AppTestSupport.click
import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.categorylist.CategoryListActivity
import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.main.activities.wallpaperincategory.WallpaperInCategoryActivity
import com.briratra.labubuwallpaper.view.domain.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    /**
     * The three category names Home builds from the sample tree, in the order both the list and
     * Home keep them; a later assertion compares order as well as content.
     */
    private val names = listOf("Classic", "Pastel", "Zimomo")

    /** Home, and the category list opened from its bottom bar. */
    private fun openList() = AppTestSupport.startHome().let { (home, viewModel) ->
        click(home.get().getString(R.string.bottom_categories))
        // Home starts the list for a result, so its intent is taken from the for-result queue;
        // starting the list with it hands over the categories Home put in the intent.
        val intent = shadowOf(home.get()).nextStartedActivityForResult.intent
        val list = AppTestSupport.start(CategoryListActivity::class.java, intent)
        waitFor("the categories") { texts().containsAll(names) }
        Triple(home, viewModel, list)
    }

    @Test
    fun listShowsTheCategoriesAndTheSearchNarrowsThemIgnoringCase() {
        val (_, _, list) = openList()
        assertTrue(texts().contains("Categories"))
        // The search field is the first node that accepts SetText; "pAS" in mixed case checks that
        // matching ignores case, so only Pastel should remain.
        val search = AppTestSupport.nodes().first { SemanticsActions.SetText in it.config }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("pAS"))
        // Waits for Classic to disappear instead of checking at once, then checks that Pastel
        // stayed and Zimomo went.
        waitFor("the filter") { !texts().contains("Classic") }
        assertTrue(texts().contains("Pastel"))
        assertFalse(texts().contains("Zimomo"))

        click(list.get().getString(R.string.request_wallpapers))
        assertEquals(InquiryActivity::class.java.name, shadowOf(list.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun openingACategoryFetchesItsImagesAndTheyTravelBackToHome() {
        val (home, homeViewModel, list) = openList()
        click("Pastel")
        // After a click, the category shows "Loading... " (with the trailing space) while its
        // images are fetched; the list starts WallpaperInCategoryActivity for a result.
        waitFor("the loading mark") { texts().contains("Loading... ") }
        val forCategory = shadowOf(list.get()).nextStartedActivityForResult.intent
        assertEquals(WallpaperInCategoryActivity::class.java.name, forCategory.component?.className)

        val category = AppTestSupport.start(WallpaperInCategoryActivity::class.java, forCategory)
        waitFor("the category screen") { texts().contains("Pastel Wallpaper") }
        // Wallpaper cells are told apart from other clickable nodes by a height over 100 pixels in
        // their root.
        val cells = AppTestSupport.nodes().filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.height > 100 }
        assertTrue(cells.isNotEmpty())
        click(cells.first())
        val preview = shadowOf(category.get()).nextStartedActivity
        assertEquals(WallpaperActivity::class.java.name, preview.component?.className)

        // Back finishes the category screen with RESULT_OK and returns the category, now holding
        // its fetched wallpapers, under EXTRA_CATEGORY.
        category.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(category.get().isFinishing)
        val returned = shadowOf(category.get()).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(category.get()).resultCode)
        val pastel = returned.getParcelableExtra(WallpaperInCategoryActivity.EXTRA_CATEGORY, Category::class.java)!!
        // The Pastel folder of the sample tree holds exactly these three images.
        assertEquals(setOf("pastel-lilac.png", "pastel-peach.png", "pastel-lemon.png"), pastel.wallpaperDtos.map { it.title }.toSet())

        // The list gets the result for the same intent it started, which lets it clear the loading
        // mark and keep Pastel's images.
        shadowOf(list.get()).receiveResult(forCategory, Activity.RESULT_OK, returned)
        waitFor("the loading mark to go") { !texts().contains("Loading... ") && texts().contains("Pastel") }
        list.get().onBackPressedDispatcher.onBackPressed()
        val listResult = shadowOf(list.get()).resultIntent
        // Home receives the list's result as if the list it started had returned; idle then lets
        // Home apply it.
        shadowOf(home.get()).receiveResult(Intent(home.get(), CategoryListActivity::class.java), Activity.RESULT_OK, listResult)
        AppTestSupport.idle()
        // Home keeps its category order, only Pastel gains images, and the other categories stay
        // empty because they were never opened.
        assertEquals(names, homeViewModel.categories.map { it.name })
        assertEquals(3, homeViewModel.categories.first { it.name == "Pastel" }.wallpaperDtos.size)
        assertTrue(homeViewModel.categories.filter { it.name != "Pastel" }.all { it.wallpaperDtos.isEmpty() })
    }
}
