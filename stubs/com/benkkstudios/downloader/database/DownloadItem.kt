// Working replacement of the downloader library's download record (the library is not served by
// the registry); only the fields this app reads or sets.
package com.benkkstudios.downloader.database

/**
 * One download. status is "Queued", "Downloading", "Completed", "Failed" or "Cancelled";
 * progress is in percent. Items compare by identity, so each emission of a list is new.
 */
class DownloadItem(
    val id: Long,
    val url: String,
    val dirPath: String,
    val filename: String,
    val thumbnail: String?,
    val allowRetry: Boolean,
    var status: String = "Queued",
    var progress: Int = 0,
) {
    fun copy() = DownloadItem(id, url, dirPath, filename, thumbnail, allowRetry, status, progress)
}
