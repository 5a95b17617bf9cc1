/*
 * Shows a dialog whose only content is a bold, centered "Download Success" label. Visibility,
 * dismissal and the button row are all delegated to JJDialogBar.
 */
package com.briratra.labubuwallpaper.view.ui.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.briratra.labubuwallpaper.view.ui.parts.ButtonItem
import com.briratra.labubuwallpaper.view.ui.parts.JJDialogBar

@Composable
fun DownloadSuccessPopup(
    show: Boolean,
    buttons: List<ButtonItem> = emptyList(),
    onDismiss: (() -> Unit)? = null,
) {
    // Passes show, onDismiss and buttons through unchanged, so the defaults hand JJDialogBar an
    // empty button list and a null dismiss callback.
    return JJDialogBar(
        show = show,
        onDismiss = onDismiss,
        buttons = buttons,
        content = {
            Text(
                "Download Success",
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
            )
        }
    )
}
