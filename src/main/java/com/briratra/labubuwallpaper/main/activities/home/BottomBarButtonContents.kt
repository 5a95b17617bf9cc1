/*
 * Each lambda draws one bottom-bar button's face as an icon above a label. All three go through
 * one private composable, so icon size, tint, spacing and font size stay identical and change
 * together. Only the drawable and string resource ids differ between them.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

// The contents of the three bottom-bar buttons: categories, saved and inquiry.
internal val categoriesButtonContent = @Composable {
    // Both arguments are resource ids, which are resolved inside BottomBarButtonContent.
    BottomBarButtonContent(R.drawable.labubu_view_category, R.string.bottom_categories)
}

internal val savedButtonContent = @Composable {
    BottomBarButtonContent(R.drawable.labubu_view_saved, R.string.bottom_saved)
}

internal val inquiryButtonContent = @Composable {
    BottomBarButtonContent(R.drawable.labubu_view_inquiry, R.string.bottom_inquiry)
}

@Composable
private fun BottomBarButtonContent(icon: Int, label: Int) {
    // The icon and label are centred horizontally with a 4dp gap between them.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The icon has no content description, and the visible label under it names the button.
        Icon(
            modifier = Modifier.size(22.dp),
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = primaryText
        )
        // The label resolves its string id at composition time, using size 11 in the medium style.
        JText(style = JTextStyle.MEDIUM, text = stringResource(id = label), fontSize = 11)
    }
}
