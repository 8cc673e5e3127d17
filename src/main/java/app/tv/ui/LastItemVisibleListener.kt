package app.tv.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LastItemVisibleListener(
    private val onEndReached: (Boolean) -> Unit,
) : RecyclerView.OnScrollListener() {

    companion object {
        /** The form that reports the last visible position instead (the home screen's paging). */
        operator fun invoke(onLastVisible: (Int) -> Unit) = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                onLastVisible(layoutManager.findLastVisibleItemPosition())
            }
        }
    }

    /**
     * Reports on every scroll callback, even when the result is unchanged.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        val totalItemCount = layoutManager?.itemCount ?: 0
        val lastVisibleItem = layoutManager?.childCount ?: 0
        val firstVisible = when (val layoutManager = recyclerView.layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }
        // With firstVisible 10 and lastVisibleItem 5, this is 14.
        val myLastVisibleItem = firstVisible + lastVisibleItem - 1

        // The end is reached when the last index is visible, and the callback is told so (true asks
        // for the next page). With no layout manager, -1 >= -1 is true.
        val endReached = myLastVisibleItem >= totalItemCount - 1

        onEndReached(endReached)
    }
}
