/*
 * Swipes list rows in one direction only. While a row is dragged it paints a background behind the
 * uncovered area, and it calls onSwiped when a swipe in that direction completes.
 */
package app.swipe

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeActionCallback(
    background: Drawable,
    private val direction: Int,
) : ItemTouchHelper.Callback() {

    var canSwipe: ((RecyclerView.ViewHolder) -> Boolean)? = null

    var onSwiped: ((RecyclerView.ViewHolder) -> Unit)? = null

    /**
     * With an unreachable escape velocity a fling never completes a swipe, so the row must be
     * dragged past the swipe threshold.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (canSwipe?.invoke(viewHolder) != false) swipeFlags else 0

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDirection: Int) {
        // Swipes reported in any other direction are ignored.
        if (swipeDirection == direction) {
            onSwiped?.invoke(viewHolder)
        }
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView

        // The background fills the area uncovered by the swiped item.
        val bgRect = when (direction) {
            // For a right swipe with left 0 and dX 120, the background covers 0..120. For the
            // other direction, with right 1080 and dX -200, it covers 880..1080.
            ItemTouchHelper.RIGHT -> {
                itemView.run {
                    Rect(left, top, left + dX.toInt(), bottom)
                }
            }

            else -> {
                itemView.run {
                    Rect(right + dX.toInt(), top, right, bottom)
                }
            }
        }
        background.bounds = bgRect
        canvas.clipRect(bgRect)
        background.draw(canvas)

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * A mutated copy made from the drawable's constant state lets the bounds change without
     * touching the caller's drawable. A drawable with no constant state throws here.
     */
    private val background: Drawable = background.constantState!!
        .newDrawable()
        .mutate()

    private val swipeFlags = makeMovementFlags(0, direction)
}
