/*
 * Draws the request form entirely from InquiryViewModel's State holders and keeps no state of its
 * own. Field edits go back through onRequestChanged and onEmailChanged, and the send tap calls
 * sendRequest with the form URL read from resources. Reading each holder's value during
 * composition makes the screen redraw whenever the view model changes it: messages appear, and
 * isLoading swaps the button for a spinner.
 */
package com.briratra.labubuwallpaper.main.activities.inquiry

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.utils.finishActivity
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.secondaryText
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

/**
 * The wallpaper request form: the request and the optional email go to the Google Form whose URL
 * is the form_url resource.
 */
@Composable
fun FeedbackScreen(viewModel: InquiryViewModel) {
    // The context is used only by the back arrow to finish the hosting activity.
    val context = LocalContext.current
    // The URL is resolved during composition and captured by the send button's click lambda.
    val formUrl = stringResource(R.string.form_url)

    // The Scaffold's insets are applied first, then 20dp of inner padding, with 16dp between
    // children.
    Scaffold(containerColor = primaryBackground) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The title and arrow share one full-width Box, so the title stays centred across the
            // width no matter how wide the arrow is.
            Box(modifier = Modifier.fillMaxWidth()) {
                // The title is centred and bold at size 16.
                JText(
                    modifier = Modifier.align(Alignment.Center),
                    style = JTextStyle.BOLD,
                    text = stringResource(R.string.inquiry_title),
                    fontSize = 16
                )
                // finishActivity finishes only an Activity context and does nothing for any other
                // context.
                Icon(
                    painter = painterResource(id = R.drawable.labubu_view_arrow_left),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(18.dp)
                        .clickable { context.finishActivity() },
                    tint = primaryText
                )
            }

            // The field shows request.value and reports each edit to the view model, which decides
            // what the field shows next.
            TextField(
                value = viewModel.request.value,
                onValueChange = viewModel::onRequestChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                placeholder = { Text(stringResource(R.string.inquiry_request_hint)) }
            )
            // singleLine keeps the email on one line with no wrapping.
            TextField(
                value = viewModel.email.value,
                onValueChange = viewModel::onEmailChanged,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text(stringResource(R.string.inquiry_email_hint)) }
            )

            // Null and empty messages are both hidden; anything else shows in red at size 13.
            viewModel.validationMessage.value?.takeIf { it.isNotEmpty() }?.let {
                // The message is drawn in red at size 13.
                JText(text = it, color = Color(0xFFC62828), fontSize = 13)
            }
            // Unlike the validation message, any non-null success message is shown, including an
            // empty one.
            viewModel.successMessage.value?.let {
                JText(text = it, color = secondaryText, fontSize = 13)
            }

            // While isLoading is true the button is not composed, so no second send can be tapped
            // until loading ends.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The spinner takes the button's place while a send is in progress.
                if (viewModel.isLoading.value) {
                    CircularProgressIndicator(color = accent)
                } else {
                    // Modifier order matters: clip before background rounds the fill, and
                    // clickable before padding makes the whole padded pill tappable.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(accent)
                            .clickable { viewModel.sendRequest(formUrl) }
                            .padding(horizontal = 30.dp, vertical = 12.dp)
                    ) {
                        // The label is white in the medium style at size 14 on the accent fill.
                        JText(
                            style = JTextStyle.MEDIUM,
                            text = stringResource(R.string.inquiry_send),
                            color = Color.White,
                            fontSize = 14
                        )
                    }
                }
            }
        }
    }
}
