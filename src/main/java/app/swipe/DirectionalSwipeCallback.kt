/*
 * Lets list rows be swiped left or right and passes each swipe, and its drawing, to one of two
 * SwipeActionCallback instances chosen by direction.
 */
package app.swipe

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DirectionalSwipeCallback(
    private val leftCallback: SwipeActionCallback,
    private val rightCallback: SwipeActionCallback,
) : ItemTouchHelper.Callback() {

    var canSwipe: ((RecyclerView.ViewHolder) -> Boolean)? = null

    /**
     * Swiping is allowed when canSwipe is unset or returns true; only a false answer blocks it.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (canSwipe?.invoke(viewHolder) != false) swipeFlags else 0

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDirection: Int) {
        when (swipeDirection) {
            // The chosen callback acts only if its own direction matches, so leftCallback needs
            // LEFT and rightCallback needs RIGHT.
            ItemTouchHelper.LEFT -> leftCallback
            ItemTouchHelper.RIGHT -> rightCallback
            else -> null
        }?.onSwiped(viewHolder, swipeDirection)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val callback = when {
            // A zero offset counts as a right swipe and is drawn by rightCallback.
            dX < 0 -> leftCallback
            else -> rightCallback
        }

        callback.onChildDraw(
            canvas,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive,
        )
    }

    private val swipeFlags = makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
}
