/*
 * Shows a swipeable horizontal pager of caller-drawn pages on the secondary background, with a
 * translucent pill of dots marking the active page. When auto-scroll is on, a coroutine waits
 * scrollInterval milliseconds, animates to the next page, and repeats. The loop, the pager and the
 * dots all share one pager state.
 */
package com.briratra.labubuwallpaper.view.ui.showcase

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.view.secondaryBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

@Composable
fun AutoSlidingCarousel(
    modifier: Modifier = Modifier,
    isAutoScrollEnabled: Boolean = false,
    scrollInterval: Long = 4000L,
    totalItems: Int,
    carouselContent: @Composable (Int) -> Unit
) {
    // The page count is read from the lambda, so a change in totalItems updates the pager.
    val pagerState = rememberPagerState { totalItems }
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()

    if (isAutoScrollEnabled) {
        // Keyed on Unit, the loop starts once and is cancelled when auto-scroll is turned off and
        // the effect leaves composition.
        LaunchedEffect(Unit) {
            yield()
            delay(scrollInterval)
            while (true) {
                // The modulo wraps the last page back to the first: with 5 pages, page 4 moves to
                // page 0.
                val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                pagerState.animateScrollToPage(
                    page = nextPage,
                    animationSpec = tween(durationMillis = 600)
                )
                yield()
                delay(scrollInterval)
            }
        }
    }


    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(secondaryBackground)
    ) {
        HorizontalPager(state = pagerState) { page ->
            carouselContent(page)
        }

        Surface(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            shape = CircleShape,
            color = Color.Black.copy(alpha = 0.5f)
        ) {
            // While dragging, the dots follow currentPage so they track the finger. Otherwise they
            // show targetPage, so they jump to the destination as soon as an animation starts.
            DotBadge(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                dotCount = totalItems,
                currentIndex = if (isDragged) pagerState.currentPage else pagerState.targetPage,
                dotDiameter = 8.dp
            )
        }

    }
}
