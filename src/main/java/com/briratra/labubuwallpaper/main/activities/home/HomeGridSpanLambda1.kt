/*
 * Lazy-grid span callback that returns the same fixed span for every item.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HomeGridSpanLambda1(private val spanCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    override fun invoke(spanScope: LazyGridItemSpanScope): GridItemSpan {
        // With spanCount 2, each item covers two columns; the span scope is not used.
        return GridItemSpan(spanCount)
    }
}
