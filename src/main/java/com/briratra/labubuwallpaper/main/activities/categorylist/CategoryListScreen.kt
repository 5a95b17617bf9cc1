/*
 * Renders a searchable list of wallpaper categories with Jetpack Compose. CategoryListScreen
 * filters the given categories against a remembered search query on every recomposition. It passes
 * the filtered list, the query state, the loading marker and the callbacks to categoryListContent,
 * which builds the LazyColumn rows. Each CategoryItemView shows a thumbnail from its category's
 * wallpapers, or a placeholder, under a dark overlay, and swaps its name for a loading label while
 * that category is loading. FeedbackForm and FeedbackButton offer a way to open InquiryActivity,
 * and CategoryToolBar shows a title and a back icon that calls onBackPressed.
 */
package com.briratra.labubuwallpaper.main.activities.categorylist

import android.content.Intent
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import com.briratra.labubuwallpaper.main.activities.wallpaperincategory.HandleBackPress
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.accent
import com.briratra.labubuwallpaper.view.primaryBackground
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.secondaryText
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

@Composable
fun CategoryListScreen(
    categories: ArrayList<Category>,
    loadingCategory: String?,
    setLoadingCategory: (String) -> Unit,
    onCardClick: (Intent) -> Unit,
    onBackPressed: () -> Unit,
    viewModel: CategoryListViewModel
) {
    val coroutineScope = rememberCoroutineScope()
    // The query survives recomposition and starts empty. Because every string contains "", the
    // full list shows until the user types.
    val searchQuery = remember { mutableStateOf("") }
    // Matching ignores case, so the query "lab" matches a category named "Labubu". The list is
    // recomputed from the current query each time the screen recomposes.
    var filteredCategories = categories.filter { category->
        category.name.contains(searchQuery.value, true)
    }

    // The dispatcher is null when no back-press owner exists in the composition, so
    // HandleBackPress receives a nullable value.
    HandleBackPress(LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher, onBackPressed)

    Scaffold(
        containerColor = primaryBackground
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Only the filtered list is handed on. The query state is passed as the state object
            // itself, so the content can both read and update it. The coroutine scope is tied to
            // this composition and is cancelled when the screen leaves it.
            LazyColumn(content = categoryListContent(filteredCategories, onBackPressed, searchQuery, loadingCategory, coroutineScope, setLoadingCategory, onCardClick))
        }
    }
}


@Composable
fun SearchBar(
    query: String,
    onQueryChanged: (String) -> Unit
) {
    // The field is stateless: the caller owns the query, and typed text only appears if
    // onQueryChanged writes it back into the value passed as query.
    TextField(
        value = query,
        onValueChange = onQueryChanged,
        modifier = Modifier
            .fillMaxWidth()
            .background(primaryBackground, RoundedCornerShape(8.dp))
            .padding(8.dp),
        placeholder = { Text("Search Categories") }
    )

}

/**
 * The three text boxes and the button are emitted straight into the caller's layout with no
 * wrapping container, so the parent decides how they stack.
 */
@Composable
fun FeedbackForm() {
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxWidth()) {
        JText(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.Center),
            style = JTextStyle.BOLD,
            text = stringResource(id = R.string.not_found_title),
            fontSize = 16

        )
    }


    Box(modifier = Modifier.fillMaxWidth()) {
        JText(
            modifier = Modifier
                .padding(bottom = 1.dp)
                .align(Alignment.Center),
            style = JTextStyle.BOLD,
            text = stringResource(id = R.string.not_found_title2),
            fontSize = 16

        )
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        JText(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.Center),
            text = stringResource(id = R.string.not_found_subtitle),
            fontSize = 15

        )
    }



    Box(
        modifier = Modifier.fillMaxWidth(),

        contentAlignment = Alignment.Center
    ) {
        // The current context is used to launch InquiryActivity when the button is tapped.
        FeedbackButton{
            startActivity(context, InquiryActivity::class.java)
        }
    }
}




@Composable
fun FeedbackButton(onClick: () -> Unit) {
    // The shape is clipped before the background and clickable are applied, so both the gradient
    // and the touch ripple stay inside the rounded corners. The gradient runs from accent to
    // secondaryText over 0 to 1000 px, and the end colour continues past 1000 px.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        accent, secondaryText
                    ),
                    startX = 0f,
                    endX = 1000f
                )
            )
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // This inner padding, not a fixed size, sets how large the button is around its label.
        Box(
            modifier = Modifier
                .padding(horizontal = 30.dp, vertical = 12.dp)
        ) {

                JText(
                    style = JTextStyle.MEDIUM,
                    text = stringResource(id = R.string.request_wallpapers),
                    fontSize = 14,
                    color = Color.White

                )

        }
    }
}




@Composable
fun CategoryItemView(
    category: Category,
    loadingCategory: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is only needed to build the Coil ImageRequest.
    val context = LocalContext.current

    Box(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {



        // This guard matters because taking element [0] of an empty wallpaper list would throw.
        if(category.wallpaperDtos.isNotEmpty()){
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(category.wallpaperDtos.sortedBy { it.title }[0].getThumbnailUrl(500))
                    .build(),
                placeholder = painterResource(R.drawable.placeholder),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
        }else{
            Image(
                painter = painterResource(id = R.drawable.placeholder),
                contentDescription = "Placeholder image",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
        }



        // The overlay matches the image's 120dp height and darkens it with black at 70% alpha, so
        // the white title stays readable on any thumbnail.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .graphicsLayer { alpha = 0.7f }
                .background(Color.Black)
        )

        // Only the row whose name equals loadingCategory shows the loading label; every other row
        // keeps its own name.
        val title = if (category.name == loadingCategory) {
            "Loading... "
        } else {
            category.name
        }

        JText(
            modifier = Modifier.align(Alignment.Center),
            style = JTextStyle.BOLD,
            text = title,
            fontSize = 18,
            color = Color.White
        )
    }
}

@Composable
fun CategoryToolBar(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier // Optional modifier for further customization
) {
    val context = LocalContext.current
    Box(
        modifier = modifier
            .padding(
                horizontal = 20.dp,
                vertical = 20.dp
            )
            .fillMaxWidth()


    ) {
        // The title text is a fixed literal here rather than a string resource.
        JText(

            text = "Categories",
            fontSize = 16,
            modifier = Modifier.align(Alignment.Center),
            style = JTextStyle.BOLD

        )

        //back button
        Icon(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(end = 0.dp)
                .size(18.dp)
                .clickable(onClick = { onBackPressed() }),
            painter = painterResource(id = R.drawable.labubu_view_arrow_left),
            contentDescription = stringResource(id = R.string.app_name),
            tint = primaryText
        )
    }
}
