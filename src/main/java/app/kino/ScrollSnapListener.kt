/*
 * Tracks which carousel child sits nearest the snap offset and exposes that position as LiveData.
 * onScrolled recomputes the snapped adapter position on every scroll. onScrollStateChanged copies
 * that position into a separate scroll-state stream when scrolling goes idle, and sets it to null
 * when a drag begins.
 */
package app.kino

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.livedata.toMediator
import kotlin.math.absoluteValue

class ScrollSnapListener(val guide: PlayKinoConfig) : RecyclerView.OnScrollListener() {
    val snappedIndex = MutableLiveData<Int?>()

    /**
     * Observers read these mediator copies, while this listener writes the mutable sources.
     */
    val snappedIndexLive: LiveData<Int?> = snappedIndex.toMediator()

    val scrollState = MutableLiveData<Int?>()

    val scrollStateLive: LiveData<Int?> = scrollState.toMediator()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The settling state is not handled, so the value stays as it was.
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                scrollState.value = snappedIndex.value
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                scrollState.value = null
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With no children, the snapped index becomes null.
        val closestView: View? = if (recyclerView.childCount <= 0) null else {
            var closestView: View = recyclerView.getChildAt(0)
            // pick the child whose left edge is nearest to the snap offset
            var distanceToCenter = (closestView.left - guide.maxSizeLeftPx).absoluteValue
            for (it in 1 until recyclerView.childCount) {
                val view = recyclerView.getChildAt(it)
                val newDistance = (view.left - guide.maxSizeLeftPx).absoluteValue
                // The strict comparison keeps the earlier child on a tie. For example, left edges
                // of 10 and 30 against an offset of 20 keep the first child.
                if (distanceToCenter > newDistance) {
                    distanceToCenter = newDistance
                    closestView = view
                }
            }
            closestView
        }
        // May be NO_POSITION for a view pending layout; set synchronously so idle reads the latest
        // index.
        snappedIndex.value = closestView?.let { recyclerView.getChildAdapterPosition(it) }
    }
}
