/*
 * Tests the Saved screen, which lists BeeDownloader's downloads: the empty message, a completed
 * download and its deletion, a failure and its retry, and cancelling a queued entry while another
 * runs. BeeDownloader's list outlives each test, so @Before deletes every entry first. Downloads
 * are added either through the app's WallpaperViewModel or by calling enqueue and then start. A
 * missing path on AppTestSupport.servers forces a failure, and a local HttpServer holds its answer
 * until it is released.
 */
package com.briratra.labubuwallpaper

import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.AppTestSupport.click
import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.main.activities.wallpaper.WallpaperViewModel
import androidx.compose.ui.semantics.SemanticsActions
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavedTest {
    private val empty = "You haven't downloaded any wallpaper"

    @Before
    fun noDownloads() {
        // first() takes the list as it stands now; each entry is then deleted so every test starts
        // from an empty list.
        runBlocking { BeeDownloader.allDownload.first() }.forEach { BeeDownloader.delete(it) }
    }

    @Test
    fun withNoDownloadsTheEmptyMessageShows() {
        AppTestSupport.start(SavedActivity::class.java)
        waitFor("the empty message") { texts().contains(empty) }
        assertTrue(texts().contains("Download"))
    }

    @Test
    fun aQueuedWallpaperEndsCompletedOnDiskAndDeleteRemovesItAndItsFile() {
        val (home, viewModel) = AppTestSupport.startHome()
        val wallpaper = viewModel.wallpapers.value.first()
        // downloadFile queues the first wallpaper; the Saved screen started next shows its
        // progress.
        WallpaperViewModel().downloadFile(home.get(), wallpaper)
        AppTestSupport.start(SavedActivity::class.java)
        // Waits for the completed row: its title, status, percentage and DELETE button.
        waitFor("the download") { texts().containsAll(listOf(wallpaper.title, "Completed", "100%", "DELETE")) }
        // single() holds because @Before emptied the list and only one download was queued.
        val item = runBlocking { BeeDownloader.allDownload.first() }.single()
        val file = File(item.dirPath, item.filename)
        assertTrue(file.length() > 0)

        click("DELETE")
        waitFor("the empty message") { texts().contains(empty) }
        // Delete removes both the list entry and the file on disk.
        assertFalse(file.exists())
    }

    @Test
    fun aFailedDownloadOffersRetryWhichRunsItAgain() {
        val statuses = CopyOnWriteArrayList<String>()
        val collector = CoroutineScope(Dispatchers.Unconfined)
        // An unconfined collector records every status that state() emits, so repeated statuses
        // are counted one by one.
        collector.launch { BeeDownloader.state().collect { statuses.add(it.status) } }
        val context = AppTestSupport.start(SavedActivity::class.java).get()
        // A path that the servers do not serve, so the download ends as Failed.
        BeeDownloader.enqueue("${AppTestSupport.servers.baseUrl}thumbnails/missing=s0", context.cacheDir.path, "missing.png", null, true)
        BeeDownloader.start(context)
        waitFor("the failure") { texts().containsAll(listOf("missing.png", "Failed", "RETRY")) }
        // Exactly one Downloading status comes before the first failure.
        assertEquals(1, statuses.count { it == "Downloading" })

        click("RETRY")
        // Retry runs the same entry again, giving a second Downloading and a second Failed.
        waitFor("the second try") { statuses.count { it == "Failed" } == 2 }
        assertEquals(2, statuses.count { it == "Downloading" })
        collector.cancel()
    }

    @Test
    fun cancellingAQueuedEntryLeavesTheRunningDownloadAlone() {
        val release = CountDownLatch(1)
        // Port 0 lets the system pick a free port. The handler announces two bytes, sends one,
        // then blocks on the latch before the second, which keeps the first download running.
        val slow = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        slow.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.apply { write(1); flush() }
            release.await()
            exchange.responseBody.apply { write(2); close() }
        }
        slow.start()
        try {
            val context = AppTestSupport.start(SavedActivity::class.java).get()
            BeeDownloader.enqueue("http://localhost:${slow.address.port}/slow.png", context.cacheDir.path, "slow.png", null, true)
            // Enqueued second, this entry waits as Queued behind the running one.
            BeeDownloader.enqueue("${AppTestSupport.servers.baseUrl}thumbnails/missing=s0", context.cacheDir.path, "next.png", null, true)
            BeeDownloader.start(context)
            waitFor("one running and one queued") { texts().containsAll(listOf("Downloading", "Queued")) }
            // Both rows show CANCEL; the last one belongs to the queued entry, which is listed
            // after the running one.
            click(AppTestSupport.nodes().last { SemanticsActions.OnClick in it.config && AppTestSupport.textOf(it) == "CANCEL" })
            // Releasing the latch lets the running download receive its second byte and complete.
            release.countDown()
            waitFor("the running download") { texts().contains("Completed") }
            val statuses = runBlocking { BeeDownloader.allDownload.first() }.associate { it.filename to it.status }
            // Only the queued entry is cancelled; the running one completes.
            assertEquals(mapOf("slow.png" to "Completed", "next.png" to "Cancelled"), statuses)
        } finally {
            // Counted down again in finally so a failed assertion cannot leave the handler
            // blocked; stop(0) shuts down without waiting.
            release.countDown()
            slow.stop(0)
        }
    }
}
