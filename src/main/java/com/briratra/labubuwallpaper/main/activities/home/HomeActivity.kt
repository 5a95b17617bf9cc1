/*
 * Shows the home screen: enables edge-to-edge layout, configures AdMob ad units, asks for storage
 * write permission on Android below 13, and renders MainScreen inside the app theme. Each category
 * click from MainScreen sends its intent through startForResult. The callback reads a
 * "CATEGORIES_ITEM" parcelable list from the returned intent and stores it in the view model's
 * categories.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.briratra.labubuwallpaper.Application
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.ApplicationTheme
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.primaryBackground

class HomeActivity : ComponentActivity() {
    /**
     * Created lazily through the viewModels delegate, so the same instance survives configuration
     * changes.
     */
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var startForResult: ActivityResultLauncher<Intent>

    /**
     * Registered at construction, before the activity starts, as the Activity Result API requires;
     * a denial only shows a toast.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                Toast.makeText(this, "Please grant permission", Toast.LENGTH_LONG)
                    .show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        initAdmob()
        // Storage write permission is only requested below Android 13
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Registered in onCreate before setContent, so the click lambda below always finds it
        // initialized.
        startForResult =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                val data = if (result.resultCode == RESULT_OK) {
                    // From API 33 the typed overload is used; older versions use the untyped one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getParcelableArrayListExtra(
                            "CATEGORIES_ITEM",
                            Category::class.java
                        )
                    } else {
                        result.data?.getParcelableArrayListExtra(
                            "CATEGORIES_ITEM"
                        )
                    }
                } else {
                    viewModel.categories
                }

                data?.let { viewModel.categories = data }
            }

        setContent {
            ApplicationTheme {
                Surface(
                    modifier = Modifier
                        .safeDrawingPadding(),
                    color = primaryBackground
                ) {
                    MainScreen(
                        onCategoryClick = { intent ->
                            startForResult.launch(intent)
                        },
                        viewModel = viewModel
                    )
                }
            }
        }
    }

    /**
     * Ad unit IDs come from string resources, and the interstitial also takes an integer resource
     * value.
     */
    private fun initAdmob() {
        SetupAdmob.Builder(this)
            .setBannerAdUnit(getString(R.string.admob_banner))
            .setInterstitialAdUnit(
                getString(R.string.admob_interstitial),
                resources.getInteger(R.integer.interstitial_interval)
            )
            .setOpenAdUnit(
                getString(R.string.admob_app_open),
                Application.instance
            )
            .configure()
    }
}
