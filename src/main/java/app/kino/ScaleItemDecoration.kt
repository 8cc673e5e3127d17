/*
 * Runs on every draw pass of the RecyclerView and resizes a child view inside each visible item,
 * based on the item's current left edge. The full size comes from the item root's layoutParams, so
 * those must hold pixel sizes. The new params are written back each frame.
 */
package app.kino

import android.graphics.Canvas
import android.view.View

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

/**
 * Shrinks each item's root view to 71% of its size and grows it linearly back to full size
 * as the item's left edge approaches [PlayKinoConfig.maxSizeLeftPx].
 */
internal class ScaleItemDecoration(
    private val config: PlayKinoConfig,
) : ItemDecoration() {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
        for (view in parent.children) {
            val layoutParams = view.layoutParams
            val width = layoutParams.width
            val height = layoutParams.height
            val newItemWidth = (width * 0.71f).toInt()
            val newItemHeight = (height * 0.71f).toInt()
            val constraintLayout = view.findViewById<View>(2131362095)
            val itemLayoutParams = constraintLayout.layoutParams
            val sizeChangePx = config.sizeChangeWindowPx
            // Pixels of growth per pixel of travel: a width of 1000 gives a minimum of 710, and
            // with a window of 100 the rate is 2.9.
            val widthRate = (width - newItemWidth) / sizeChangePx.toFloat()
            val heightRate = (height - newItemHeight) / sizeChangePx.toFloat()
            // The open interval (max - window, max + window). A window of 0 leaves this empty, so
            // the rates, which are then infinite or NaN, are never used.
            if (view.left > config.maxSizeLeftPx - sizeChangePx && view.left < config.maxSizeLeftPx + sizeChangePx) {
                if (view.left <= config.maxSizeLeftPx) {
                    // With max 300, window 100 and left 250, the distance is 50, so the width is
                    // 710 + 145 = 855; at left 300 it reaches 1000.
                    val xDistanceFromMaxSize = (view.left - (config.maxSizeLeftPx - sizeChangePx)).toFloat()
                    itemLayoutParams.width = newItemWidth + (widthRate * xDistanceFromMaxSize).toInt()
                    itemLayoutParams.height = newItemHeight + (heightRate * xDistanceFromMaxSize).toInt()
                } else if (view.left > config.maxSizeLeftPx) {
                    // This mirrors the left side: left 350 gives 300 + 100 - 350 = 50, so the
                    // width is again 855.
                    val xDistanceFromMaxSize = (config.maxSizeLeftPx + sizeChangePx - view.left).toFloat()
                    itemLayoutParams.width = newItemWidth + (widthRate * xDistanceFromMaxSize).toInt()
                    itemLayoutParams.height = newItemHeight + (heightRate * xDistanceFromMaxSize).toInt()
                }
            } else itemLayoutParams.width = newItemWidth.also { itemLayoutParams.height = newItemHeight }
            // The params are reassigned so the new size takes effect in layout.
            constraintLayout.layoutParams = itemLayoutParams
        }
    }
}
