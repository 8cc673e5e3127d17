/*
 * Recomputes the grid column count when the laid-out width differs from the one last recorded,
 * never going below three, and pushes it to the fragment only when the count changes.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import android.view.View

internal class SpanCountLayoutListener(private val fragment: TvodCatalogFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val newWidth = right - left
        if (fragment.pendingSpanCount != newWidth) {
            fragment.pendingSpanCount = newWidth
            // Example: with lazyRecyclerHost 10 and lazyViewHost 200, a 1000-pixel width gives
            // 1010 / 210, truncated to 4.
            val newSpanCount = when {
                fragment.lazyActivityHost.value &&
                        (fragment.lazyActivityHost.value) -> ((fragment.lazyRecyclerHost.value + newWidth) / (fragment.lazyRecyclerHost.value + fragment.lazyViewHost.value)).toInt()
                else -> 3
            }.coerceAtLeast(3)
            if (newSpanCount != fragment.columnCount) {
                fragment.columnCount = newSpanCount
                fragment.setColumnCount(newSpanCount)
            }
        }
    }
}
