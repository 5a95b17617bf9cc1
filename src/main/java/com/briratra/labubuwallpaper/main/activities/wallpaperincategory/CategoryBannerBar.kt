/*
 * Shows an adaptive banner ad, padded 15dp from the top, only when the enable_banner_main boolean
 * resource is true and a banner unit id is set.
 */
package com.briratra.labubuwallpaper.main.activities.wallpaperincategory

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp

import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.ui.parts.AdBannerSize
import com.briratra.labubuwallpaper.view.ui.parts.JJAdsBanner

internal val categoryBannerBar = @Composable {
    if (booleanResource(R.bool.enable_banner_main)) {
        val bannerUnitId = SetupAdmob.adUnits.banner
        // A null unit id means no banner is configured, so this composable emits nothing and the
        // slot takes no space.
        if (bannerUnitId != null) {
            JJAdsBanner(
                modifier =
                    Modifier.padding(
                        top = 15.dp,
                    ),
                adUnitId = bannerUnitId,
                bannerSize = AdBannerSize.ADAPTIVE_BANNER,
            )
        }
    }
}
