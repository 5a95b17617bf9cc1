/*
 * Shows a Google Mobile Ads banner in Compose by wrapping an AdView in AndroidView. JJAdsBanner
 * turns the chosen AdBannerSize into an AdSize. For ADAPTIVE_BANNER it computes an anchored
 * adaptive size from the window width. It then skips the ad entirely in inspection mode.
 * rememberAdViewWithLifecycleHandler builds and loads the AdView once and ties it to the host
 * lifecycle: it pauses and resumes the ad, and destroys it when the effect is disposed or the
 * lifecycle reaches ON_DESTROY.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.briratra.labubuwallpaper.R

@Composable
fun JJAdsBanner(
    modifier: Modifier = Modifier,
    adUnitId: String = stringResource(id = R.string.admob_banner),
    bannerSize: AdBannerSize
) {

    // The when is an expression over the enum, so it must cover every entry; a new AdBannerSize
    // entry won't compile until it is mapped here.
    val adSize = when (bannerSize) {
        AdBannerSize.STANDARD_BANNER -> AdSize.BANNER
        AdBannerSize.LARGE_RECTANGLE -> AdSize.LARGE_BANNER
        AdBannerSize.FULL_WIDTH_BANNER -> AdSize.FULL_BANNER
        AdBannerSize.MEDIUM_RECTANGLE_BANNER -> AdSize.MEDIUM_RECTANGLE
        AdBannerSize.LEADERBOARD_BANNER -> AdSize.LEADERBOARD
        // Reads LocalContext, so it runs during composition and needs the context to be an
        // Activity.
        AdBannerSize.ADAPTIVE_BANNER -> calculateAdaptiveSize()
    }

    // In previews no AdView is created, so nothing loads and the banner takes no space.
    if (!LocalInspectionMode.current) {
        val adViewComponent = rememberAdViewWithLifecycleHandler(
            adSize = adSize,
            adUnitId = adUnitId
        )
        AndroidView(
            factory = { adViewComponent },
            modifier = modifier
        )
    }

}

@Composable
fun rememberAdViewWithLifecycleHandler(
    adSize: AdSize,
    adUnitId: String,
    request: AdRequest = AdRequest.Builder().build()
): AdView {
    // The ad request starts as soon as the view is built, before AndroidView attaches it. The view
    // is built once, as AndroidView's factory runs once, so recompositions keep the shown ad.
    val context = LocalContext.current
    val ad = remember { AdView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setAdSize(adSize)
        this.adUnitId = adUnitId
        loadAd(request)
    } }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // If the lifecycle or the ad changes, the old observer is removed and the ad is destroyed
    // before the new effect runs.
    DisposableEffect(key1 = lifecycle, key2 = ad) {
        val lifecycleObserver = createLifecycleObserverForAd(ad)
        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
            ad.destroy()

        }
    }
    return ad
}

@Composable
private fun calculateAdaptiveSize(): AdSize {
    // The cast throws if the composition's context is not an Activity.
    val activity = LocalContext.current as Activity
    val displayMetrics = activity.resources.displayMetrics

    // The width is in pixels: it comes from the window bounds on API 30 and above, or from the
    // display metrics below that.
    val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // For API Level 30 and above
        val windowMetrics = activity.windowManager.currentWindowMetrics
        windowMetrics.bounds.width()
    } else {
        // For older API Levels
        displayMetrics.widthPixels
    }

    // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392 dp.
    val adWidth = (width / displayMetrics.density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
}

private fun createLifecycleObserverForAd(adView: AdView): LifecycleEventObserver {
    // Other events, such as ON_START or ON_STOP, fall through to the empty else branch.
    return LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                adView.pause()
            }

            Lifecycle.Event.ON_RESUME -> {
                adView.resume()
            }

            Lifecycle.Event.ON_DESTROY -> {
                adView.destroy()
            }

            else -> {}
        }
    }
}
