package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.system.setup.SetupApp
import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.system.utils.UtilTool
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.domain.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    private val _wallpapers = MutableStateFlow<List<Wallpaper>>(emptyList())

    var categories by mutableStateOf<ArrayList<Category>>(arrayListOf())

    private val _featuredWallpapers = MutableStateFlow<List<Wallpaper>>(emptyList())

    val wallpapers: StateFlow<List<Wallpaper>> get() = _wallpapers.asStateFlow()
    val featuredWallpapers: StateFlow<List<Wallpaper>> get() = _featuredWallpapers.asStateFlow()

    private var loadJob: Job? = null

    init {
        loadWallpapers()
    }

    private fun loadWallpapers() {
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // On failure the stack trace is only printed; values already published stay as they
            // are.
            runCatching {
                // Process fetched wallpapers and categories
                val allWallpapers = mutableListOf<Wallpaper>()
                val categoriesTmp = arrayListOf<Category>()
                val wallpaperFolder = SetupGDrive.locateWallpaperFolder()

                // If no folder is found, categories are left unchanged and featured becomes empty.
                wallpaperFolder?.let {
                    // The shuffle only changes which HOMEPAGE folder's images come first;
                    // categories are sorted by name afterwards.
                    val folders = SetupGDrive.retrieveSubfolders(it).shuffled()
                    // Clear the previous categories. The state gets a new list each time, as
                    // changes inside a list held in state are not seen by the screen.
                    categories = arrayListOf()
                    folders.forEach { subfolder ->
                        val title = subfolder.name
                        // A folder whose name contains HOMEPAGE feeds the wallpaper list and never
                        // becomes a category.
                        if (title.contains("HOMEPAGE")) {
                            val wallpapers = SetupGDrive.retrieveImagesInFolder(subfolder.id).toList()
                                .shuffled()
                            allWallpapers.addAll(wallpapers) // Add all wallpapers
                            // A load that a reload has cancelled appends nothing.
                            if (!isActive) return@launch
                            // Appends per folder, so the list grows as each HOMEPAGE folder is
                            // read; reloadWallpapers empties it first so a reload does not
                            // duplicate entries.
                            _wallpapers.value += wallpapers
                        } else {
                            val category = Category(
                                name = subfolder.name,
                                wallpaperDtos = ArrayList(),
                                fileId = subfolder.id
                            )
                            categoriesTmp.add(category)
                        }
                    }

                    // Update the categories, sorted by name
                    categories = ArrayList(categoriesTmp.sortedBy { it.name })
                }
                // Randomly select up to 5 wallpapers from the fetched wallpapers as featured
                _featuredWallpapers.value = if (allWallpapers.size >= SetupApp.SLIDER_SIZE)
                    // Up to five: 12 wallpapers give 5 featured, 3 give all 3 reshuffled.
                    allWallpapers.shuffled().take(SetupApp.SLIDER_SIZE) else allWallpapers.shuffled()
            }.onFailure {
                // Handle any errors that occur during network call or processing
                it.printStackTrace()
            }
        }
    }

    fun downloadWallpapers(context: Context, wallpaperDtos: List<Wallpaper>) {
        // Drops any earlier queue so only this selection is downloaded.
        BeeDownloader.clear() // Clear previous queue
        wallpaperDtos.forEach { wallpaper ->
            BeeDownloader.enqueue(url = wallpaper.downloadUrl,
                dirPath = UtilTool.getDownloadsDirectoryPath(context),
                fileName = wallpaper.title,
                thumbnail = wallpaper.getThumbnailUrl(200),
                allowRetry = true)
        }
        BeeDownloader.start(context) // Start the downloads
        // Opens SavedActivity even when the list is empty.
        startActivity(context, SavedActivity::class.java)
    }

    fun reloadWallpapers() {
        // Both flows are emptied here because loading appends to the wallpaper list; a load still
        // running is cancelled first.
        loadJob?.cancel()
        _wallpapers.value = listOf()
        _featuredWallpapers.value = listOf()
        loadWallpapers()
    }
}
