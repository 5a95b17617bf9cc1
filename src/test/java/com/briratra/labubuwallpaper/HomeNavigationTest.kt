/*
 * Tests Home's navigation: the header icons, the drawer and its items, the main menu's
 * download-all action, and the bottom bar. Each test gets a fresh Home from startHome in @Before,
 * and @After destroys it. Robolectric launches nothing, so a navigation is checked by popping the
 * next started intent from Home's shadow and matching its component, action or data. The drawer's
 * state is read from the horizontal position of its "Saved" tab.
 */
package com.briratra.labubuwallpaper

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.AppTestSupport.click
import com.briratra.labubuwallpaper.AppTestSupport.textOf
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.categorylist.CategoryListActivity
import com.briratra.labubuwallpaper.main.activities.home.HomeActivity
import com.briratra.labubuwallpaper.main.activities.home.HomeViewModel
import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.view.domain.Category
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeNavigationTest {
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var viewModel: HomeViewModel
    private val home get() = controller.get()

    @Before
    fun startHome() {
        AppTestSupport.startHome().let { (started, model) -> controller = started; viewModel = model }
    }

    @After
    fun closeHome() {
        controller.pause().stop().destroy()
    }

    /**
     * Both header icons carry the app name as their content description; sorted by left edge, the
     * first opens the drawer and the last opens the main menu.
     */
    private fun headerIcons() = AppTestSupport.clickableWithDescription(home.getString(R.string.app_name))
        .sortedBy { it.boundsInRoot.left }

    /**
     * Drawer entries are matched by Tab role and exact text, so other nodes that contain the same
     * words do not match.
     */
    private fun drawerItem(label: String): SemanticsNode? = AppTestSupport.nodes().firstOrNull {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Tab && textOf(it) == label
    }

    /**
     * Open means the tab's left edge is at or past the root's left edge; closed means its right
     * edge is at or left of it, wholly off screen. While the drawer slides, neither holds.
     */
    private fun drawerIsOpen() = drawerItem("Saved")!!.boundsInRoot.left >= 0f

    private fun drawerIsClosed() = drawerItem("Saved")!!.boundsInRoot.right <= 0f

    private fun openDrawer() {
        click(headerIcons().first())
        waitFor("the drawer to open") { drawerIsOpen() }
        // The extra 500 ms lets the drawer animation settle, so later clicks and bounds see its
        // final place.
        AppTestSupport.idle(500)
    }

    /**
     * nextStartedActivity pops the queue, so each call sees a newer intent, and a call when
     * nothing was started fails.
     */
    private fun nextStarted(): Intent = shadowOf(home).nextStartedActivity
        ?: throw AssertionError("nothing was started")

    @Test
    fun menuIconOpensTheDrawerAndBackClosesItBeforeFinishing() {
        openDrawer()
        // The first back press only closes the drawer; the second one finishes Home.
        home.onBackPressedDispatcher.onBackPressed()
        waitFor("the drawer to close") { drawerIsClosed() }
        AppTestSupport.idle(500)
        assertFalse(home.isFinishing)

        home.onBackPressedDispatcher.onBackPressed()
        AppTestSupport.idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun eachDrawerItemClosesTheDrawerThenActs() {
        // Maps each label to a check on the intent its item starts: a component class, a chooser
        // whose wrapped send intent's text ends with "id=" and this package name, or a view intent
        // with a fixed data string.
        val expected = mapOf(
            "Browse Category" to { intent: Intent -> intent.component?.className == CategoryListActivity::class.java.name },
            "Inquiry" to { intent: Intent -> intent.component?.className == InquiryActivity::class.java.name },
            "Saved" to { intent: Intent -> intent.component?.className == SavedActivity::class.java.name },
            "Share Application" to { intent: Intent ->
                val send = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                intent.action == Intent.ACTION_CHOOSER &&
                    send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${home.packageName}")
            },
            "Rate this app" to { intent: Intent -> intent.dataString == "market://details?id=${home.packageName}" },
            "Developer's other Apps" to { intent: Intent -> intent.dataString == home.getString(R.string.developer_page_url) },
            "Privacy Policy" to { intent: Intent -> intent.dataString == home.getString(R.string.privacy_policy_url) },
        )
        // Each item closes the drawer, so the drawer is reopened every round; items are tried in
        // the map's insertion order.
        for ((label, matches) in expected) {
            openDrawer()
            click(drawerItem(label)!!)
            waitFor("the drawer to close after $label") { drawerIsClosed() }
            val intent = nextStarted()
            assertTrue("$label started $intent", matches(intent))
        }
    }

    @Test
    fun mainMenuDownloadsEveryLoadedWallpaperAndOpensSaved() {
        // A popup follows its anchor every frame; Robolectric would give it the next frame at
        // once, forever, unless frames wait for the clock.
        ShadowChoreographer.setPaused(true)
        // The last header icon opens the main menu as a popup.
        click(headerIcons().last())
        waitFor("the main menu") { AppTestSupport.clickableWithText(home.getString(R.string.download_all)) != null }
        click(home.getString(R.string.download_all))

        assertEquals(SavedActivity::class.java.name, nextStarted().component?.className)
        // allDownload is awaited until it lists seven entries, one per wallpaper Home loaded from
        // the sample; runBlocking holds the test until then.
        val queued = runBlocking { BeeDownloader.allDownload.first { it.size == 7 } }
        // Each queued entry takes the wallpaper's title as its filename and its downloadUrl as its
        // url.
        assertEquals(viewModel.wallpapers.value.map { it.title }.toSet(), queued.map { it.filename }.toSet())
        assertEquals(viewModel.wallpapers.value.map { it.downloadUrl }.toSet(), queued.map { it.url }.toSet())
        // The menu is gone after the click, so its action no longer shows.
        assertTrue(AppTestSupport.clickableWithText(home.getString(R.string.download_all)) == null)
    }

    @Test
    fun bottomBarButtonsOpenTheirScreens() {
        // The categories button passes Home's categories as a serializable list under
        // CATEGORIES_ITEM, in Home's order.
        click(home.getString(R.string.bottom_categories))
        val list = nextStarted()
        assertEquals(CategoryListActivity::class.java.name, list.component?.className)
        val categories = list.getSerializableExtra(CategoryListActivity.CATEGORIES_ITEM) as ArrayList<*>
        assertEquals(listOf("Classic", "Pastel", "Zimomo"), categories.map { (it as Category).name })

        // The Saved and Inquiry buttons are checked by the started component alone.
        click(home.getString(R.string.bottom_saved))
        assertEquals(SavedActivity::class.java.name, nextStarted().component?.className)
        click(home.getString(R.string.bottom_inquiry))
        assertEquals(InquiryActivity::class.java.name, nextStarted().component?.className)
    }
}
