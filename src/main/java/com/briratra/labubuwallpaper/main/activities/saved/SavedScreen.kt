/*
 * Shows the downloads kept by BeeDownloader as a scrolling list of cards, under a toolbar with a
 * back arrow, with a message when the list is empty. FileRetrievalScreen collects two flows: the
 * state of the download in progress and the list of all downloads. On each composition it copies
 * the active download's progress and status onto the list entry with the same filename, then draws
 * one DownloadItemView per entry. Each card's button reads the entry's status string and calls
 * cancel, retry or delete on BeeDownloader. Delete also removes the entry from the collected list.
 */
package com.briratra.labubuwallpaper.main.activities.saved

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.benkkstudios.downloader.BeeDownloader
import com.benkkstudios.downloader.database.DownloadItem
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.utils.finishActivity
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.secondaryBackground
import com.briratra.labubuwallpaper.view.ui.parts.JJProgressBar
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

@Composable
fun FileRetrievalScreen(viewModel: SavedViewModel) {
    // downloadState describes the single download in progress, and its item.filename is the key
    // used below to find the matching list entry.
    val downloadState by BeeDownloader.state().collectAsState()
    // Starts as an empty ArrayList until the flow emits, so the empty-state message shows until
    // the first list arrives.
    val downloadItems  by BeeDownloader.allDownload.collectAsState(ArrayList())
    Scaffold(
        containerColor = primaryBackground,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            Column {
                DownloadToolBar()

                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    // Entries are matched by filename only, so any two entries sharing a filename
                    // would both receive the active download's progress and status.
                    for ((i, value) in downloadItems.withIndex()) {
                        // Copy the live progress of the active download onto its list entry
                        if(downloadItems[i].filename == downloadState.item.filename){
                            // Writing these fields into the entry during composition means the
                            // card drawn just below reads the fresh progress and status in the
                            // same pass.
                            downloadItems[i].progress = downloadState.progress
                            downloadItems[i].status = downloadState.status
                        }
                        downloadItems.let {
                            // The deletion callback first asks BeeDownloader to delete the entry,
                            // then removes it from the collected list.
                            DownloadItemView(item = value){
                                BeeDownloader.delete(value)
                                downloadItems.remove(value)
                            }
                        }
                    }
                }
            }

            // The Box stacks this message over the list column, centred, and it appears only when
            // there are no entries at all, whether finished or not.
            if (downloadItems.size == 0) {
                Box(
                    modifier = Modifier
                        .height(200.dp)
                        .fillMaxWidth()
                        .align(Alignment.Center),
                ) {
                    JText(
                        modifier =
                        Modifier
                            .padding(16.dp)
                            .align(Alignment.Center),
                        text = "You haven't downloaded any wallpaper",
                        fontSize = 14,
                    )
                }
            }
        }
    }
}

/**
 * Draws a top bar with a back arrow that closes the hosting Activity through
 * context.finishActivity(), followed by the fixed title "Download".
 */
@Composable
fun DownloadToolBar() {
    // Read during composition because LocalContext cannot be read inside the non-composable
    // clickable lambda.
    val context = LocalContext.current
    Box(
        modifier =
        Modifier
            .background(primaryBackground)
            .fillMaxWidth(),
    ) {
        Row(
            modifier =
            Modifier
                .padding(
                    horizontal = 20.dp,
                    vertical = 15.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.labubu_view_arrow_left),
                contentDescription = null,
                modifier =
                Modifier
                    .size(22.dp)
                    .clickable {
                        context.finishActivity()
                    },
                tint = primaryText,
            )
            Spacer(modifier = Modifier.width(20.dp))
            JText(
                text = "Download",
                style = JTextStyle.MEDIUM_ITALIC,
                fontSize = 16,
            )
        }
    }
}

/**
 * Draws one card with the thumbnail, filename, raw status text, a progress bar and an action
 * button. The button's label and its click action both come from the same status string.
 */
@Composable
fun DownloadItemView(item: DownloadItem, onDeleted: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()){
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(secondaryBackground)
        ){
            Row(modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // Captured here so the Coil request can be built with an Android Context.
                val context = LocalContext.current
                // Shows the placeholder drawable while item.thumbnail loads, then fades the loaded
                // image in.
                val imageRequest = ImageRequest.Builder(context)
                    .placeholder(R.drawable.placeholder)
                    .data(item.thumbnail)
                    .crossfade(true)
                    .build()
                // Fixed at 60 by 100 dp and cropped, so thumbnails of any aspect ratio fill the
                // same box.
                AsyncImage(model = imageRequest, contentDescription = null, modifier = Modifier
                    .width(60.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .height(100.dp),
                    contentScale = ContentScale.Crop)
                Spacer(modifier = Modifier.width(15.dp))
                Column {
                    Spacer(modifier = Modifier.height(5.dp))
                    JText(text = item.filename, style = JTextStyle.MEDIUM, fontSize = 11)
                    // Shows the status string as stored. The button below maps this exact text, so
                    // a status spelled differently falls through to DELETE.
                    JText(text = item.status, style = JTextStyle.REGULAR, fontSize = 11)
                    Spacer(modifier = Modifier.height(10.dp))
                    // Shows item.progress as last copied from the active download state, or as
                    // BeeDownloader stored it for entries that are not active.
                    JJProgressBar(modifier = Modifier.height(15.dp), progress = item.progress)
                    Spacer(modifier = Modifier.height(10.dp))
                    Box(
                        modifier = Modifier
                            .align(Alignment.End)
                            .clip(RoundedCornerShape(5.dp))
                            .background(
                                color = accent,
                            )
                            .clickable {
                                // The action depends on the status string and must stay in step
                                // with the label chosen below. "Queued" cancels this entry only;
                                // "Downloading" calls cancel() with no item, which stops whatever
                                // BeeDownloader is currently running, that is this entry. Any
                                // status other than the four listed, such as a finished download,
                                // deletes the entry.
                                when(item.status){
                                    "Queued" -> BeeDownloader.cancel(item)
                                    "Cancelled" ->{
                                        // Set to "Queued" before retry, so the next read of the
                                        // status gives "CANCEL" and a second tap cancels the entry
                                        // instead of retrying it again.
                                        item.status = "Queued"
                                        BeeDownloader.retry(item)
                                    }
                                    "Downloading" -> BeeDownloader.cancel()
                                    "Failed" ->{
                                        // Same handling as "Cancelled": the status becomes
                                        // "Queued", then the entry is retried.
                                        item.status = "Queued"
                                        BeeDownloader.retry(item)
                                    }
                                    else -> onDeleted.invoke()
                                }

                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier.padding(horizontal = 30.dp, vertical = 8.dp)
                        ){
                            // The label mirrors the click mapping above, for example "Failed"
                            // shows RETRY and a tap retries, and any other status, such as a
                            // finished download, shows DELETE and a tap runs onDeleted.
                            JText(
                                text = when(item.status){
                                    "Queued" -> "CANCEL"
                                    "Cancelled" -> "RETRY"
                                    "Downloading" -> "CANCEL"
                                    "Failed" -> "RETRY"
                                    else -> "DELETE"
                                },
                                style = JTextStyle.REGULAR,
                                color = Color.White,
                                fontSize = 11
                            )
                        }
                    }
                }

            }
        }
    }
}
