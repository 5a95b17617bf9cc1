/*
 * Draws the home screen's bottom bar: a column holding a row of three fixed-size icon buttons
 * wired to CategoryListClick, SavedClick and InquiryClick, then an optional banner ad. The
 * caller's BoxWithConstraintsScope is kept so that the column and the banner can both align to the
 * bottom centre of the enclosing box.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.setup.SetupAdmob
import com.briratra.labubuwallpaper.view.secondaryBackground
import com.briratra.labubuwallpaper.view.ui.parts.AdBannerSize
import com.briratra.labubuwallpaper.view.ui.parts.JJAdsBanner

internal class BottomBarContent(
    private val scope: BoxWithConstraintsScope,
    private val context: Context,
    private val viewModel: HomeViewModel,
    private val onCategoryClick: (Intent) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = scope.run {
                Modifier
                    .background(secondaryBackground)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Click handlers are built fresh on every recomposition rather than remembered.
                // The row is 90 + 150 + 90 dp of buttons plus two 20 dp gaps, 370 dp in total.
                IconButton(
                    onClick = CategoryListClick(context, viewModel, onCategoryClick),
                    content = categoriesButtonContent,
                    modifier = Modifier.height(60.dp).width(90.dp)
                )
                IconButton(
                    onClick = SavedClick(context),
                    content = savedButtonContent,
                    modifier = Modifier.height(60.dp).width(150.dp)
                )
                IconButton(
                    onClick = InquiryClick(context),
                    content = inquiryButtonContent,
                    modifier = Modifier.width(90.dp).height(60.dp)
                )
            }
        }
        // The banner needs both the resource flag to be true and a non-null banner ad unit; if
        // either check fails, no banner is emitted.
        val isBannerEnabled = booleanResource(R.bool.enable_banner_main)
        if (isBannerEnabled) {
            val bannerAd = SetupAdmob.adUnits.banner
            if (bannerAd != null) {
                JJAdsBanner(
                    modifier = scope.run {
                        Modifier.padding(top = 70.dp)
                            .align(Alignment.BottomCenter)
                    },
                    adUnitId = bannerAd,
                    bannerSize = AdBannerSize.ADAPTIVE_BANNER
                )
            }
        }
    }
}
