/*
 * Asks for the next page while scrolling. onLoadMore runs once the visible window comes within
 * threshold items of the list's end. After that, further calls wait until the item count differs
 * from the count at the call.
 */
package app.tv.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.ui.tabs.TabsDependencyFactory

class PagingScrollListener : RecyclerView.OnScrollListener() {
    private companion object {
        const val TAG = "acme.PagingScrollListener"
    }

    /**
     * Set when a load starts and cleared once the item count changes from the count at that time.
     */
    private var loading = false

    private var previousTotal = 0

    private val threshold = 7

    internal var onLoadMore: () -> Any = TabsDependencyFactory(27)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        val totalItemCount = layoutManager?.itemCount ?: 0
        // childCount is the number of laid-out children, so first visible plus childCount is
        // roughly the position just past the last visible item.
        val lastVisibleItem = layoutManager?.childCount ?: 0
        val firstVisible = when (val layoutManager = recyclerView.layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }

        // A changed count means the requested items arrived or the list changed, so paging may run
        // again; an unchanged count keeps it blocked.
        if (loading && totalItemCount != previousTotal) {
            loading = false
        }
        // Needs real movement. Example: first visible 40, 10 children, threshold 7 gives 57 > 50
        // items, so a load starts.
        if (!loading && (dx != 0 || dy != 0) && (firstVisible + lastVisibleItem + threshold) > totalItemCount) {
            previousTotal = totalItemCount
            onLoadMore()
            AppLogger.warn(TAG, "Loading started", null)
            loading = true
        }
    }
}
