/*
 * Hosts the saved-files screen, drawing it edge to edge in the app theme with a SavedViewModel
 * held by the activity. The screen is rendered by FileRetrievalScreen. The activity detaches
 * itself from BeeDownloader in onPause, onStop and onDestroy.
 */
package com.briratra.labubuwallpaper.main.activities.saved

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.primaryBackground

class SavedActivity : ComponentActivity() {

    /**
     * Because the model comes from viewModels(), the same instance survives configuration changes
     * such as rotation.
     */
    private val fileRetrievalViewModel: SavedViewModel by viewModels()

    override fun onStop() {
        super.onStop()
        BeeDownloader.removeObserver(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        BeeDownloader.removeObserver(this)
    }

    override fun onPause() {
        super.onPause()
        // The same removal also runs in onStop and onDestroy, so the activity is detached at the
        // first of these callbacks to run.
        BeeDownloader.removeObserver(this)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContent {
            ApplicationTheme {
                Surface(color = primaryBackground) {
                    FileRetrievalScreen(fileRetrievalViewModel)
                }
            }
        }
    }

}
