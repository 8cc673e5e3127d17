/*
 * Watches RecyclerView scrolling and calls moreDataNeededListener once the visible window nears
 * the end of the loaded items. The loading flag blocks repeat requests until finishLoading is
 * called, and endOfData blocks them for good once finishLoading reports that no data is left.
 * Callers set the listener and must call finishLoading after each load.
 */
package com.belmenix.playnow.ui.common

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger

class PagingScrollListener(private val visibleThreshold: Int = 7) :
    RecyclerView.OnScrollListener() {

    /**
     * Set when a request fires and cleared only by finishLoading.
     */
    private var loading = false
    private var endOfData = false
    var moreDataNeededListener: () -> Unit = {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        recyclerView.layoutManager.let { layoutManager ->
            val totalItemCount = layoutManager?.itemCount ?: 0
            val visibleItemCount = layoutManager?.childCount ?: 0
            // Holds the first visible position, so adding the child count approximates the last
            // one.
            val lastVisibleItem = getLastVisibleItemPosition(recyclerView)
            // Request more data once the scroll position comes within the threshold of the end.
            val loadCondition = lastVisibleItem + visibleItemCount + visibleThreshold > totalItemCount

            // With threshold 7 and 50 items, first visible 32 and 12 children give 51 > 50, so a
            // load starts. Zero deltas, as RecyclerView passes after a layout, never trigger one.
            if (!endOfData && !loading && (dx != 0 || dy != 0) && loadCondition) {
                moreDataNeededListener()
                AppLogger.log(TAG, "Loading started")
                loading = true
            }
        }
    }

    /**
     * Any layout manager outside the LinearLayoutManager family yields 0, leaving the check to
     * rest on counts alone.
     */
    private fun getLastVisibleItemPosition(view: RecyclerView): Int {
        val layoutManager = view.layoutManager

        return when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }
    }

    /**
     * Passing true stops all later requests.
     */
    fun finishLoading(endOfData: Boolean = false) {
        AppLogger.log(TAG, "Loading finished")
        loading = false
        this.endOfData = endOfData
    }

    companion object {
        private const val TAG = "n7.PagingScrollListener"
    }
}
