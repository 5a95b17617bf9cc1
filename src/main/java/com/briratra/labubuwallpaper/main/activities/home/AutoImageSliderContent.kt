/*
 * Renders one slide of an image slider. Called with an index, it takes that wallpaper from the
 * list and loads its thumbnail asynchronously, showing a placeholder and then crossfading in. The
 * image is cropped to full width at 200dp high, and a tap on it passes the same wallpaper to the
 * click callback.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.view.domain.Wallpaper

class AutoImageSliderContent(private val sliders: List<Wallpaper>, private val onClick: (Wallpaper) -> Unit) {

    @Composable
    operator fun invoke(index: Int) {
        // The list is indexed directly, so the caller must pass a value from 0 to sliders.size -
        // 1; any other index throws.
        val data = sliders[index]
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .placeholder(R.drawable.placeholder)
                .crossfade(true)
                .data(data.getThumbnailUrl(500))
                .build(),
            contentDescription = null,
            modifier = Modifier
                .clickable {
                    onClick(data)
                }
                .fillMaxWidth()
                .height(200.dp),
            contentScale = ContentScale.Crop
        )
    }

}
