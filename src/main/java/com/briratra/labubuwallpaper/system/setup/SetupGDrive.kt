/*
 * Wraps a Google Drive client in one shared object that lists the images in a folder, lists
 * subfolders, finds the wallpaper folder by name and downloads image files to local storage.
 * initializeService, or Builder.build which calls it, must run first: it stores the Drive client
 * in driveService, and every listing call reads it through getDriveServiceInstance, which throws
 * until then. Each listing method pages through files.list, passing back nextPageToken until Drive
 * returns none. Downloads run in background IO coroutines and report through onComplete or
 * onFailure instead of return values.
 */
package com.briratra.labubuwallpaper.system.setup

import com.google.api.client.http.HttpTransport
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.GoogleCredentials
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SetupGDrive {
    private val HTTP_TRANSPORT: HttpTransport = NetHttpTransport()
    private val JSON_FACTORY = GsonFactory.getDefaultInstance()
    private val SCOPES = listOf(
        DriveScopes.DRIVE,
        DriveScopes.DRIVE_FILE
    )

    /**
     * Set only by initializeService; every later call, from any caller, uses whichever client was
     * built last.
     */
    private lateinit var driveService: Drive

    private var subsequentPageToken: String? = null

    fun initializeService(
        credentialsStream: InputStream,
        applicationName: String? = null,
        rootUrl: String? = null
    ): SetupGDrive {
        // The credential JSON is read from the stream and given both Drive scopes before it signs
        // any request.
        val credential = GoogleCredentials.fromStream(credentialsStream)
            .createScoped(SCOPES)

        val requestInitializer = HttpCredentialsAdapter(credential)

        val driveBuilder = Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, requestInitializer)
        // A null argument leaves the builder's own default in place.
        applicationName?.let { driveBuilder.setApplicationName(it) }
        rootUrl?.let { driveBuilder.setRootUrl(it) }

        driveService = driveBuilder.build()

        return this
    }


    private fun isSupportedImageFile(driveFile: com.google.api.services.drive.model.File): Boolean {
        val imageTypes = listOf("jpg", "jpeg", "png")
        return imageTypes.any {
            // Only the name's ending is checked, never the MIME type: "Sky.PNG" lowercases to
            // "sky.png" and passes, while "sky.gif" is skipped.
            driveFile.name.lowercase(Locale.getDefault()).endsWith(it)
        }
    }

    fun retrieveImagesInFolder(
        folderId: String,
        callback: ((ArrayList<Wallpaper>) -> Unit)? = null
    ): ArrayList<Wallpaper> {
        val images = arrayListOf<Wallpaper>()
        var token: String? = null

        do {
            val imageFileList = getDriveServiceInstance()
                .files()
                .list()
                .apply {
                    // Lists the folder's direct children that are not in the trash; folders and
                    // other files are filtered out below by name.
                    q = "'$folderId' in parents and trashed=false"
                    spaces = "drive"
                    // Limits each response to these fields, so the Wallpaper gets only id, name
                    // and thumbnail link.
                    fields = "nextPageToken, files(id, name, thumbnailLink)"
                    // Null on the first pass, which asks for the first page.
                    pageToken = token
                }
                .execute()

            imageFileList.files.forEach { file ->
                if (isSupportedImageFile(file)) {
                    images.add(
                        Wallpaper(
                            id = file.id,
                            title = file.name,
                            thumbnailUri = file.thumbnailLink,
                        )
                    )
                }
            }

            token = imageFileList.nextPageToken
        } while (token != null)

        // The callback runs on the caller's thread before returning, and receives the same list
        // that is returned.
        callback?.invoke(images)
        return images
    }

    fun retrieveSubfolders(parentFolder: com.google.api.services.drive.model.File): ArrayList<com.google.api.services.drive.model.File> {
        val subfolders = arrayListOf<com.google.api.services.drive.model.File>()
        var token: String? = null

        do {
            val subfolderList = getDriveServiceInstance()
                .files()
                .list()
                .apply {
                    // Same paging as retrieveImagesInFolder, but Drive itself keeps only folder
                    // MIME types.
                    q =
                        "'${parentFolder.id}' in parents and trashed=false and mimeType='application/vnd.google-apps.folder'"
                    spaces = "drive"
                    fields = "nextPageToken, files(id, name)"
                    pageToken = token
                }
                .execute()
            // Sorting is per page, so with two pages the result is page one in name order followed
            // by page two in name order.
            subfolders.addAll(subfolderList.files.sortedBy { it.name })

            token = subfolderList.nextPageToken
        } while (token != null)

        return subfolders
    }

    // Every page is scanned; on each page the first folder named "labubu" is taken.
    fun locateWallpaperFolder(): com.google.api.services.drive.model.File? {
        var desiredFolder: com.google.api.services.drive.model.File? = null
        var token: String? = null

        do {
            val folderList = getDriveServiceInstance()
                .files()
                .list()
                .apply {
                    // Matches every non-root folder the credential can see, trashed ones included,
                    // not only top-level folders.
                    q = "mimeType='application/vnd.google-apps.folder'"
                    spaces = "drive"
                    fields = "nextPageToken, files(id, name)"
                    pageToken = token
                }
                .execute()

            for (file in folderList.files) {
                if (file.name == SetupApp.WALLPAPER_FOLDER) {
                    // A later page with a match overwrites this, so the folder returned comes from
                    // the last page that had one; null if none matched.
                    desiredFolder = file
                    break
                }
            }

            token = folderList.nextPageToken
        } while (token != null)

        return desiredFolder
    }

    private fun getDriveServiceInstance(): Drive {
        // Turns an unset lateinit into an IllegalStateException with a readable message.
        if (!::driveService.isInitialized) {
            throw IllegalStateException("Google Drive service not initialized")
        }
        return driveService
    }

    private suspend fun saveImageFile(
        wallpaper: Wallpaper,
        destinationFile: java.io.File,
        onFailure: (() -> Unit)? = null,
        onComplete: ((file: java.io.File) -> Unit)? = null
    ) {
        // Launches a separate IO coroutine and returns at once; the callbacks run on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                FileOutputStream(destinationFile).use { fileOutputStream ->
                    driveService.files().get(wallpaper.id).executeMediaAndDownloadTo(fileOutputStream)
                    fileOutputStream.flush()
                }
                delay(200)
                // onComplete runs only after a download that did not throw, 200 ms after the
                // stream is closed. A failed download leaves no file behind and runs onFailure.
                onComplete?.invoke(destinationFile)
            } catch (e: Exception) {
                e.printStackTrace()
                destinationFile.delete()
                onFailure?.invoke()
            }
        }
    }

    /**
     * Collects the optional settings, then passes them to initializeService, which sets up the
     * shared object rather than a new one.
     */
    class Builder(private val credentialsStream: InputStream) {
        private var appName: String? = null
        private var rootUrl: String? = null

        fun setAppName(applicationName: String) = apply {
            appName = applicationName
        }

        /** The Drive API's root URL, when it is not Google's own. */
        fun setRootUrl(driveRootUrl: String) = apply {
            rootUrl = driveRootUrl
        }

        fun build(): SetupGDrive {
            return initializeService(credentialsStream, appName, rootUrl)
        }
    }

    fun downloadWallpaperImage(
        wallpaper: Wallpaper,
        destinationPath: String,
        onFailure: (() -> Unit)? = null,
        onComplete: ((file: java.io.File) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The local file is named after the wallpaper's title inside destinationPath.
            val destinationFile = java.io.File(destinationPath, wallpaper.title)

            destinationFile.parentFile?.let {
                if (!it.exists()) {
                    // Creates only this one directory level, and only when it is missing.
                    it.mkdir()
                }
            }

            // An existing file is reused without downloading, so two wallpapers with the same
            // title share one file.
            if (!destinationFile.exists()) {
                saveImageFile(wallpaper, destinationFile, onFailure, onComplete)
            } else {
                onComplete?.invoke(destinationFile)
            }
        }
    }

    private fun ensureServiceInitialized() {
        if (!::driveService.isInitialized) {
            throw IllegalStateException("Google Drive service not initialized")
        }
    }
}
