/*
 * Shows the feedback screen edge to edge inside the app theme and passes it an InquiryViewModel.
 */
package com.briratra.labubuwallpaper.main.activities.inquiry

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.primaryBackground

class InquiryActivity : ComponentActivity() {

    /**
     * The viewModels() delegate creates this view model lazily and keeps one instance across
     * configuration changes, so rotation does not reset the screen's state.
     */
    private val feedbackViewModel: InquiryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent so the window is set up before content is drawn.
        enableEdgeToEdge()

        setContent {
            ApplicationTheme {
                Surface(
                    color = primaryBackground
                ) {
                    FeedbackScreen(feedbackViewModel)
                }
            }
        }

    }
}
