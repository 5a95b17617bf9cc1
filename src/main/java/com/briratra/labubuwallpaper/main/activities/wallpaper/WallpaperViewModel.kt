/*
 * Handles two actions for one wallpaper: saving it to the Downloads folder, and applying it after
 * fetching the image into a cache folder. Saving queues a download, starts the downloader and
 * opens the saved screen at once, without waiting for the download to finish. Applying moves
 * stateWallpaperSet through DOWNLOADING, IN_PROGRESS and then INITIAL or COMPLETED, and the UI
 * watches these flows. Callbacks update state through new Main-dispatcher coroutines after a 500
 * ms delay. A boolean resource decides whether an interstitial ad is shown.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaper

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.system.constants.ConstantStatus
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.system.utils.UtilTool
import com.briratra.labubuwallpaper.system.utils.UtilWallpaper
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class WallpaperViewModel : ViewModel() {
    var downloadSuccess: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Only the DEFAULT_SETTING path of setWallpaper writes this flow, and it only sets it to false
     * once the image is ready.
     */
    var showSetDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Tracks the setWallpaper flow; both setting paths put it back to INITIAL when the image
     * download fails.
     */
    var stateWallpaperSet: MutableStateFlow<ConstantStatus> = MutableStateFlow(ConstantStatus.INITIAL)

    fun downloadFile(context: Context, item: Wallpaper) {
        download(context, item)
    }

    /**
     * The item's title and a thumbnail URL at size 200 are queued together with the download URL
     * and the Downloads directory path.
     */
    private fun download(context: Context, item: Wallpaper) {
        val path = UtilTool.getDownloadsDirectoryPath(context)
        BeeDownloader.enqueue(
            item.downloadUrl,
            path,
            item.title,
            item.getThumbnailUrl(200),
            true
        )
        // Runs only after enqueue, so the new entry is part of the queue that starts.
        BeeDownloader.start(context)
        context.startActivity(SavedActivity::class.java)
    }

    fun setWallpaper(
        context: Context,
        wallpaperDtoItem: Wallpaper,
        type: UtilWallpaper.WallpaperType
    ) {
        val wallpaperPath = UtilTool.getTemporaryCachePath(context)
        // The path is worked out before the download starts, so the existence check and the later
        // setWallpaper call both use the title as the file name inside the cache path.
        val wallpaperFile = File(wallpaperPath, wallpaperDtoItem.title)

        viewModelScope.launch {
            // A cached file skips DOWNLOADING, so the state stays as it was until the download
            // callback sets IN_PROGRESS. A failed download returns the state to INITIAL.
            if (!wallpaperFile.exists())
                stateWallpaperSet.value = ConstantStatus.DOWNLOADING

            // For DEFAULT_SETTING, the dialog is closed and the state goes back to INITIAL before
            // the wallpaper is set, so the flow never reaches COMPLETED.
            if (type == UtilWallpaper.WallpaperType.DEFAULT_SETTING) {
                SetupGDrive.downloadWallpaperImage(
                    wallpaperDtoItem, wallpaperPath, onFailure = { stateWallpaperSet.value = ConstantStatus.INITIAL }
                ) {
                    stateWallpaperSet.value = ConstantStatus.IN_PROGRESS
                    CoroutineScope(Dispatchers.Main).launch {
                        // The delay keeps IN_PROGRESS visible for at least 500 ms before the
                        // reset.
                        delay(500)
                        showSetDialog.value = false
                        stateWallpaperSet.value = ConstantStatus.INITIAL
                        if (context.resources.getBoolean(R.bool.enable_interstitial_on_set_wallpaper)) {
                            // When the ad is enabled, the wallpaper is set only inside the ad's
                            // callback, so it is applied after the ad.
                            SetupAdmob.displayInterstitial(context) {
                                UtilWallpaper.setWallpaper(
                                    context, wallpaperFile, UtilWallpaper.WallpaperType.DEFAULT_SETTING
                                )
                            }
                        } else {
                            UtilWallpaper.setWallpaper(
                                context, wallpaperFile, UtilWallpaper.WallpaperType.DEFAULT_SETTING
                            )
                        }
                    }
                }
            } else {
                SetupGDrive.downloadWallpaperImage(
                    wallpaperDtoItem, wallpaperPath, onFailure = { stateWallpaperSet.value = ConstantStatus.INITIAL }
                ) {
                    stateWallpaperSet.value = ConstantStatus.IN_PROGRESS
                    // For other types, the wallpaper is set right away, and the completion
                    // callback moves the state to COMPLETED after 500 ms.
                    UtilWallpaper.setWallpaper(
                        context, wallpaperFile, type,
                        {
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                stateWallpaperSet.value = ConstantStatus.COMPLETED
                                if (context.resources.getBoolean(R.bool.enable_interstitial_on_set_wallpaper)) {
                                    // This ad has no callback, so it is only shown after the
                                    // wallpaper has been set.
                                    SetupAdmob.displayInterstitial(context)
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
