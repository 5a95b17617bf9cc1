// Working replacement of the downloader library (not served by the registry): the members this app
// calls, downloading over HTTP into the given folder and file, one item at a time, on a background
// thread. Items are kept in memory for the life of the process.
package com.benkkstudios.downloader

import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.benkkstudios.downloader.database.DownloadItem
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object BeeDownloader {
    const val QUEUED = "Queued"
    const val DOWNLOADING = "Downloading"
    const val COMPLETED = "Completed"
    const val FAILED = "Failed"
    const val CANCELLED = "Cancelled"

    /** The item being downloaded, with its live progress and status. */
    data class DownloadState(val item: DownloadItem, val progress: Int, val status: String)

    private val items = mutableListOf<DownloadItem>()
    private val ids = AtomicLong()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "BeeDownloader").apply { isDaemon = true } }
    private val stateFlow = MutableStateFlow(DownloadState(DownloadItem(0, "", "", "", null, false), 0, QUEUED))
    private val listFlow = MutableStateFlow<ArrayList<DownloadItem>>(Emission(emptyList()))

    /** Each emission is a list of its own: a screen may edit the list it got without hiding the next. */
    private class Emission(items: Collection<DownloadItem>) : ArrayList<DownloadItem>(items) {
        override fun equals(other: Any?) = this === other
        override fun hashCode() = System.identityHashCode(this)
    }

    @Volatile private var current: DownloadItem? = null
    @Volatile private var cancelRequested = false
    private var running = false

    val allDownload: Flow<ArrayList<DownloadItem>> get() = listFlow

    fun state(): StateFlow<DownloadState> = stateFlow

    fun create(application: Application) {}

    fun enqueue(url: String, dirPath: String, fileName: String, thumbnail: String?, allowRetry: Boolean) {
        synchronized(this) {
            items.add(DownloadItem(ids.incrementAndGet(), url, dirPath, fileName, thumbnail, allowRetry))
        }
        publish()
    }

    /** Downloads every queued item, one after another, unless a run is going on already. */
    fun start(context: Context) = startQueue()

    /** Stops the given item, or with none the download going on now; it ends "Cancelled". */
    fun cancel(item: DownloadItem? = null) {
        val record = item?.let { find(it) ?: return } ?: current ?: return
        if (record === current) {
            cancelRequested = true
            return
        }
        synchronized(this) {
            if (record.status != QUEUED) return
            record.status = CANCELLED
        }
        publish()
    }

    fun retry(item: DownloadItem) {
        val record = find(item) ?: return
        if (!record.allowRetry) return
        record.status = QUEUED
        record.progress = 0
        publish()
        startQueue()
    }

    private fun startQueue() {
        synchronized(this) {
            if (running) return
            running = true
        }
        executor.execute { runQueue() }
    }

    /** Removes the item and its file. */
    fun delete(item: DownloadItem) {
        val record = find(item) ?: return
        if (record === current) cancelRequested = true
        synchronized(this) { items.remove(record) }
        File(record.dirPath, record.filename).delete()
        publish()
    }

    /** Drops every item still waiting in the queue. */
    fun clear() {
        synchronized(this) { items.removeAll { it.status == QUEUED && it !== current } }
        publish()
    }

    /** Screens collect the flows within their own lifecycle, so there is nothing to detach. */
    fun removeObserver(owner: LifecycleOwner) {}

    private fun find(item: DownloadItem) = synchronized(this) { items.firstOrNull { it.id == item.id } }

    private fun runQueue() {
        while (true) {
            val next = synchronized(this) {
                items.firstOrNull { it.status == QUEUED } ?: run { running = false; null }
            } ?: return
            download(next)
        }
    }

    private fun download(item: DownloadItem) {
        current = item
        cancelRequested = false
        update(item, DOWNLOADING, 0)
        val target = File(item.dirPath, item.filename)
        val result = try {
            target.parentFile?.mkdirs()
            val connection = URL(item.url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) throw java.io.IOException("HTTP ${connection.responseCode}")
                val total = connection.contentLengthLong
                var done = 0L
                connection.inputStream.use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (cancelRequested) break
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) update(item, DOWNLOADING, (done * 100 / total).toInt())
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            if (cancelRequested) {
                target.delete()
                CANCELLED
            } else COMPLETED
        } catch (e: Exception) {
            target.delete()
            FAILED
        }
        update(item, result, if (result == COMPLETED) 100 else item.progress)
        current = null
    }

    private fun update(item: DownloadItem, status: String, progress: Int) {
        val changed = item.status != status
        item.status = status
        item.progress = progress
        stateFlow.value = DownloadState(item.copy(), progress, status)
        if (changed) publish()
    }

    private fun publish() {
        listFlow.value = synchronized(this) { Emission(items.map { it.copy() }) }
    }
}
