/*
 * Robolectric tests of the wallpaper preview, driven through its Compose semantics tree: opening
 * it from Home, the full-screen toggle, downloading, and setting the wallpaper through
 * WallpaperViewModel. Most tests first start Home and look up a sample Wallpaper through
 * SetupGDrive. They then start WallpaperActivity with that wallpaper as an intent extra and wait
 * for the Set button's text. The preview's round buttons share one content description and are
 * sorted by vertical position, so their index picks close, full screen or download. Results are
 * read back from Robolectric shadows and app state: started intents, the WallpaperManager's stored
 * bitmaps, the downloader's item flow, the view model's status and files on disk.
 */
package com.briratra.labubuwallpaper

import android.app.WallpaperManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.AppTestSupport.click
import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperActivity
import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.system.utils.UtilTool
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.ViewModelProvider
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperViewModel
import com.briratra.labubuwallpaper.system.constants.ConstantStatus
import com.briratra.labubuwallpaper.system.utils.UtilWallpaper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** A wallpaper of the sample, once Home has started the app as it always begins. */
    private fun sampleWallpaper(): Wallpaper {
        AppTestSupport.startHome()
        // The !! and first() calls throw if the wallpaper folder, the Pastel subfolder or the
        // pastel-lilac.png image is absent, so a missing sample stops the test before any screen
        // is checked.
        val folder = SetupGDrive.retrieveSubfolders(SetupGDrive.locateWallpaperFolder()!!).first { it.name == "Pastel" }
        return SetupGDrive.retrieveImagesInFolder(folder.id).first { it.title == "pastel-lilac.png" }
    }

    private fun openPreview(wallpaper: Wallpaper): ActivityController<WallpaperActivity> {
        val intent = Intent(context, WallpaperActivity::class.java)
            .putExtra(WallpaperActivity.WALLPAPER_ITEM, wallpaper)
        val controller = AppTestSupport.start(WallpaperActivity::class.java, intent)
        // The Set button's text is the sign that the preview has composed; every caller relies on
        // its buttons being in the tree once this returns.
        waitFor("the preview") { texts().contains(context.getString(R.string.set_button)) }
        return controller
    }

    /** Opens the preview and sets the wallpaper as the given type, as the popup's options do. */
    private fun setFromPreview(wallpaper: Wallpaper, type: UtilWallpaper.WallpaperType): Pair<ActivityController<WallpaperActivity>, WallpaperViewModel> {
        val controller = openPreview(wallpaper)
        // Passing the activity as owner returns the view model the screen already uses, so
        // stateWallpaperSet is the same flow the screen observes.
        val viewModel = ViewModelProvider(controller.get())[WallpaperViewModel::class.java]
        viewModel.setWallpaper(controller.get(), wallpaper, type)
        return controller to viewModel
    }

    /** The round buttons of the preview, top to bottom: close, full screen, download. */
    private fun roundButtons() = AppTestSupport.clickableWithDescription(context.getString(R.string.app_name), topWindowOnly = true)
        .sortedBy { it.boundsInRoot.top }

    @Test
    fun openingFromHomeShowsThePreviewAndEveryThirdOpenWaitsForTheAd() {
        val (home, _) = AppTestSupport.startHome()
        // Grid cells are picked by shape: clickable, with no description or text, taller than 100
        // px, and with no horizontally scrolling ancestor, which leaves out items of any
        // horizontal row.
        val cells = { AppTestSupport.nodes().filter {
            SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.ContentDescription) == null &&
                it.config.getOrNull(SemanticsProperties.Text) == null && it.boundsInRoot.height > 100 &&
                generateSequence(it.parent) { p -> p.parent }.none { p -> SemanticsProperties.HorizontalScrollAxisRange in p.config }
        } }
        waitFor("the grid") { cells().isNotEmpty() }

        click(cells().first())
        // The intent of the first open is kept so the preview can be started below just as Home
        // asked for it.
        val first = shadowOf(home.get()).nextStartedActivity
        click(cells().first())
        assertNotNull(shadowOf(home.get()).nextStartedActivity)
        // The third open goes through the interstitial and starts only once the ad is dismissed.
        cells().first().config[SemanticsActions.OnClick].action!!.invoke()
        // Nothing is started yet because the stub interstitial posts its shown and dismissed
        // callbacks to the main looper, and invoking the action directly does not run that looper;
        // idle() then runs them and the start follows.
        assertNull(shadowOf(home.get()).nextStartedActivity)
        AppTestSupport.idle()
        assertNotNull(shadowOf(home.get()).nextStartedActivity)
        home.pause().stop().destroy()

        // Robolectric records started intents without launching them, so the preview is started
        // here by hand.
        val preview = AppTestSupport.start(WallpaperActivity::class.java, first)
        waitFor("the preview") { texts().contains(context.getString(R.string.set_button)) }
        // Outside full screen all three round buttons are present: close, full screen and
        // download.
        assertEquals(3, roundButtons().size)
        preview.pause().stop().destroy()
    }

    @Test
    fun fullScreenHidesTheButtonsAndATapOnTheImageBringsThemBack() {
        val controller = openPreview(sampleWallpaper())
        click(roundButtons()[1])
        waitFor("full screen") { !texts().contains(context.getString(R.string.set_button)) }
        // Full screen removes the round buttons from the semantics tree, not just the Set text.
        assertTrue(roundButtons().isEmpty())

        // With the buttons gone, the first clickable node is taken to be the image.
        val image = AppTestSupport.nodes().first { SemanticsActions.OnClick in it.config }
        click(image)
        waitFor("the buttons") { texts().contains(context.getString(R.string.set_button)) }

        click(roundButtons().first())
        // The top round button closes the preview by finishing its activity.
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun downloadQueuesTheFullImageUnderItsTitleAndOpensSaved() {
        val wallpaper = sampleWallpaper()
        val controller = openPreview(wallpaper)
        click(roundButtons().last())

        // Download opens SavedActivity right away, without waiting for the file.
        assertEquals(SavedActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
        // allDownload starts as an empty list, so first() blocks until enqueue publishes a
        // non-empty one; single() also checks that exactly one item was queued.
        val item = runBlocking { BeeDownloader.allDownload.first { it.isNotEmpty() } }.single()
        assertEquals(wallpaper.downloadUrl, item.url)
        // The file is named after the wallpaper's title, not its id.
        assertEquals("pastel-lilac.png", item.filename)
        assertEquals(UtilTool.getDownloadsDirectoryPath(context), item.dirPath)
        assertTrue(item.dirPath.endsWith("/labubu"))
    }

    // The option buttons of the set-wallpaper popup call WallpaperViewModel.setWallpaper (through
    // WallpaperSetPopupWallpaperTypeLambda); these tests call it with the popup closed, since its
    // progress spinner never lets Robolectric's looper go idle.
    @Test
    fun settingTheLockScreenFetchesTheImageAndSetsItThereOnly() {
        val wallpaper = sampleWallpaper()
        val (_, viewModel) = setFromPreview(wallpaper, UtilWallpaper.WallpaperType.LOCK_SCREEN)
        // The view model reports COMPLETED only after fetching and applying the image, so polling
        // for it keeps the checks below from racing the fetch.
        waitFor("the wallpaper to be set") { viewModel.stateWallpaperSet.value == ConstantStatus.COMPLETED }

        val wallpapers = shadowOf(WallpaperManager.getInstance(context))
        val lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)
        assertNotNull(lock)
        assertEquals(90, lock!!.width)
        // A bitmap under FLAG_LOCK and none under FLAG_SYSTEM shows that only the chosen target
        // was set.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        // The fetched image stays in the temporary cache under its title.
        assertTrue(File(UtilTool.getTemporaryCachePath(context), "pastel-lilac.png").exists())
    }

    @Test
    fun aFetchThatFailsReturnsToTheOptionsAndLeavesNoFile() {
        // The id and title name no file in the sample, so the image fetch fails.
        val wallpaper = sampleWallpaper().copy(id = "missing", title = "missing.png")
        val (_, viewModel) = setFromPreview(wallpaper, UtilWallpaper.WallpaperType.LOCK_SCREEN)
        // Right after the call the state is DOWNLOADING, so the later change to INITIAL comes from
        // the failure and is not the starting state.
        assertEquals(ConstantStatus.DOWNLOADING, viewModel.stateWallpaperSet.value)
        waitFor("the options again") { viewModel.stateWallpaperSet.value == ConstantStatus.INITIAL }
        assertFalse(File(UtilTool.getTemporaryCachePath(context), "missing.png").exists())
    }

    @Test
    fun withDefaultAppOffersTheImageToTheSystemChooser() {
        val wallpaper = sampleWallpaper()
        val (controller, viewModel) = setFromPreview(wallpaper, UtilWallpaper.WallpaperType.DEFAULT_SETTING)
        // DEFAULT_SETTING ends by starting an activity, so the test polls for a recorded intent;
        // peek leaves it in place for the next line.
        waitFor("the chooser") { shadowOf(controller.get()).peekNextStartedActivity() != null }

        val chooser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual request as EXTRA_INTENT: an ATTACH_DATA intent whose data
        // points at the image file.
        val attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertTrue(attach.data!!.path!!.endsWith("/labubu/pastel-lilac.png"))
        // Handing off to the chooser sets the state back to INITIAL rather than COMPLETED.
        assertEquals(ConstantStatus.INITIAL, viewModel.stateWallpaperSet.value)
    }
}
