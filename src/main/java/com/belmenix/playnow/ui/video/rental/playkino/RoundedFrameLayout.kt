/*
 * Clips both its own drawing and its children's drawing to a rounded rectangle. The corner radius
 * is read once in the constructor, onSizeChanged rebuilds the shared clip path for each new size,
 * and draw and dispatchDraw each save the canvas, clip, draw, then restore.
 */
package com.belmenix.playnow.ui.video.rental.playkino

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.belmenix.playnow.ResourceIds

class RoundedFrameLayout : FrameLayout {

    private val cornerRadius: Float
    private lateinit var bounds: RectF
    private val clipPath: Path = Path()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val attributes = context.obtainStyledAttributes(attrs, ResourceIds.attrs)
        // Index 0 of ResourceIds.attrs is read as a pixel size; when that attribute is absent the
        // radius is 0, which gives square corners.
        cornerRadius = attributes.getDimensionPixelSize(0, 0).toFloat()
        attributes.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val savedState = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        // Restoring to the saved count removes the clip, so drawing after this view is not cut by
        // it.
        canvas.restoreToCount(savedState)
    }

    override fun draw(canvas: Canvas) {
        val savedState = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(savedState)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds run from the origin to the new size, so a 300 by 200 view gets a 300 by 200
        // rounded rectangle.
        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        with(clipPath) {
            reset()
            addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
            close()
        }
    }
}
