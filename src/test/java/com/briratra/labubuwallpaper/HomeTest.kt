/*
 * Checks what Home loads from the sample tree served by AppTestSupport.servers: the grid's images,
 * the categories, the five-image slider and pull to refresh. It also calls SetupGDrive's folder
 * and image listings directly. @Before starts Home and waits until it shows five featured
 * wallpapers and three categories, and @After destroys it. Expected titles are fixed by the
 * sample, so changing the sample means changing these sets.
 */
package com.briratra.labubuwallpaper

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.home.HomeActivity
import com.briratra.labubuwallpaper.main.activities.home.HomeViewModel
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The seven images the grid should hold; three of them come from the HOMEPAGE Spring folder.
     */
    private val homepageImages = setOf(
        "pink-bloom.png", "mint-field.jpg", "sky-day.png",
        "snow-white.png", "ice-blue.jpeg", "night-navy.png", "frost-grey.png"
    )
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var viewModel: HomeViewModel

    @Before
    fun startHome() {
        AppTestSupport.startHome().let { (started, model) -> controller = started; viewModel = model }
    }

    @After
    fun closeHome() {
        controller.pause().stop().destroy()
    }

    @Test
    fun gridShowsHomepageImagesAndOtherFoldersAreCategoriesByName() {
        assertEquals(homepageImages, viewModel.wallpapers.value.map { it.title }.toSet())
        assertEquals(listOf("Classic", "Pastel", "Zimomo"), viewModel.categories.map { it.name })
        // Categories start with no images; they are fetched only when a category is opened.
        assertTrue(viewModel.categories.all { it.wallpaperDtos.isEmpty() })
    }

    @Test
    fun sliderFeaturesFiveOfTheWallpapersAndATapOpensOne() {
        val featured = viewModel.featuredWallpapers.value
        assertEquals(5, featured.size)
        // Distinct ids mean five different wallpapers, and each of them must also be in the grid.
        assertEquals(5, featured.map { it.id }.toSet().size)
        assertTrue(viewModel.wallpapers.value.containsAll(featured))

        waitFor("the slider") { sliderPage() != null }
        AppTestSupport.click(sliderPage()!!)
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(WallpaperActivity::class.java.name, started.component?.className)
        // The opened wallpaper travels as a serializable extra under WALLPAPER_ITEM.
        val opened = started.getSerializableExtra(WallpaperActivity.WALLPAPER_ITEM, Wallpaper::class.java)
        assertTrue(opened in featured)
    }

    @Test
    fun pullToRefreshLoadsTheWallpapersAgainWithoutDuplicates() {
        // Dispatchers.Unconfined runs the collector in whichever thread emits, so every emission
        // is recorded, the empty one included; the list stays readable from the test thread while
        // the collector adds to it.
        val sizes = CopyOnWriteArrayList<Int>()
        val collector = CoroutineScope(Dispatchers.Unconfined)
        collector.launch { viewModel.wallpapers.collect { sizes.add(it.size) } }
        val root = AppTestSupport.composeView(controller.get())
        // Drags 200 pixels down from y = 300 at mid-width in ten moves of 20 pixels each, which
        // starts a refresh.
        AppTestSupport.dragDown(root, root.width / 2f, 300f, 200f, steps = 10)
        // Seeing size 0 shows the grid was cleared before the reload, and ending at 7 rather than
        // 14 shows that nothing was added twice.
        waitFor("the reload") { sizes.contains(0) && sizes.last() == 7 && viewModel.featuredWallpapers.value.size == 5 }
        collector.cancel()
        assertEquals(homepageImages, viewModel.wallpapers.value.map { it.title }.toSet())
        assertEquals(listOf("Classic", "Pastel", "Zimomo"), viewModel.categories.map { it.name })
    }

    @Test
    fun driveListingsReadEveryPageKeepOnlyImagesAndFindTheWallpaperFolder() {
        // locateWallpaperFolder returns null when it finds no folder; in the sample it finds the
        // one named "labubu".
        val folder = SetupGDrive.locateWallpaperFolder()!!
        assertEquals("labubu", folder.name)
        val subfolders = SetupGDrive.retrieveSubfolders(folder)
        // The five subfolders include HOMEPAGE Spring and the three category folders.
        assertEquals(5, subfolders.size)
        val spring = subfolders.first { it.name == "HOMEPAGE Spring" }
        // Four files on two pages, one of them a text file.
        val images = SetupGDrive.retrieveImagesInFolder(spring.id)
        // Only the three images are kept, read across both pages; the text file is dropped.
        assertEquals(setOf("pink-bloom.png", "mint-field.jpg", "sky-day.png"), images.map { it.title }.toSet())
    }

    /** A clickable page of the slider: a node inside the horizontally scrolling pager. */
    private fun sliderPage(): SemanticsNode? = AppTestSupport.nodes().firstOrNull { node ->
        SemanticsActions.OnClick in node.config && generateSequence(node.parent) { it.parent }
            .any { SemanticsProperties.HorizontalScrollAxisRange in it.config }
    }
}
