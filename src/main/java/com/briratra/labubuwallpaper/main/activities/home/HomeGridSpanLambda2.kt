/*
 * Lazy-grid span callback that ignores its scope and gives every item one constant span.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HomeGridSpanLambda2(private val spanCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    override fun invoke(spanScope: LazyGridItemSpanScope): GridItemSpan {
        // For instance, spanCount 3 yields GridItemSpan(3).
        return GridItemSpan(spanCount)
    }
}
