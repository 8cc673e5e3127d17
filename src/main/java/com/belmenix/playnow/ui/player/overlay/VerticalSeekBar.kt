/*
 * Shows an upright seek bar by drawing a standard AppCompatSeekBar rotated by -90 degrees and
 * swapping width and height when measuring and sizing. Touches are mapped from their vertical
 * position to progress, with the top giving max.
 */
package com.belmenix.playnow.ui.player.overlay

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

class VerticalSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    private val rotation = -90f

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(rotation)
        // After the rotation, this shift maps the bar's start to the bottom edge and its end to
        // the top edge of the view.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    // Measured with swapped specs, since the bar is drawn rotated
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    // Swaps width and height to match the rotated drawing
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar leaves touches to other views.
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // y grows downward, so y = 0 gives max and y = height gives 0. With max 100 and
                // height 400, a touch at y 100 sets 100 - 25 = 75.
                progress = max - (event.y * max / height).toInt()
                // Re-run with the current size, which this class passes on swapped, after each
                // progress change from touch.
                onSizeChanged(width, height, 0, 0)
            }
        }
        // Every touch is consumed while enabled, including actions that change nothing.
        return true
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Progress set from code gets the same size pass as progress set by touch.
        onSizeChanged(width, height, 0, 0)
    }
}
