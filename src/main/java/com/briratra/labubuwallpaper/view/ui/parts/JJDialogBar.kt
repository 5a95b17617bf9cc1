/*
 * Wraps the caller's content in a platform Dialog card and adds one JJButton per ButtonItem below
 * it. Missing button colours fall back to accent and primaryText. Visibility is controlled only by
 * show, so the caller closes the dialog by setting it false, typically from onDismiss or a
 * button's onClick.
 */
package com.briratra.labubuwallpaper.view.ui.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.primaryText

/**
 * A rounded dialog card with the given content and a row of buttons; nothing is shown while show
 * is false.
 */
@Composable
fun JJDialogBar(
    show: Boolean,
    onDismiss: (() -> Unit)? = null,
    buttons: List<ButtonItem> = emptyList(),
    content: @Composable () -> Unit,
) {
    if (!show) return
    // When onDismiss is null, outside taps and back presses do nothing, and the dialog stays until
    // show turns false.
    Dialog(onDismissRequest = { onDismiss?.invoke() }) {
        // clip comes before background so the white fill gets the rounded 20dp corners; the card
        // is fixed at 300dp wide.
        Column(
            modifier = Modifier
                .width(300.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(primaryBackground)
                .padding(25.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
            // With no buttons the row is skipped, so spacedBy adds no trailing 20dp gap.
            if (buttons.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each onClick is passed as-is; a button closes the dialog only if its handler
                    // turns show off.
                    buttons.forEach { button ->
                        JJButton(
                            text = button.text,
                            color = button.color ?: accent,
                            textColor = button.textColor ?: primaryText,
                            onClick = button.onClick
                        )
                    }
                }
            }
        }
    }
}
