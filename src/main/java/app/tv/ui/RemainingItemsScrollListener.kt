/*
 * Reports how many items lie past the visible window on each scroll, calling back only when that
 * number changes.
 */
package app.tv.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RemainingItemsScrollListener(
    private val onRemainingChanged: (Int) -> Unit,
) : RecyclerView.OnScrollListener() {

    companion object

    private var lastRemaining: Int = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        val totalItemCount = layoutManager?.itemCount ?: 0
        val lastVisibleItem = layoutManager?.childCount ?: 0
        val firstVisible = when (val layoutManager = recyclerView.layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }

        // Example: 50 items, first visible 40, 8 children gives 2 remaining.
        val remaining: Int = totalItemCount - (firstVisible + lastVisibleItem)

        // Repeated values are dropped, so scrolls that don't move the window call nothing.
        if (remaining != lastRemaining) {
            lastRemaining = remaining

            onRemainingChanged(remaining)
        }
    }
}
