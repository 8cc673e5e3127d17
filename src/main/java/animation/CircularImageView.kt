/*
 * Draws the ImageView's bitmap clipped to a circle by painting it through a BitmapShader. Every
 * setImage override marks the cache dirty. onDraw rescales the source bitmap to the canvas clip
 * size only when the cache is dirty or that size has changed, and otherwise reuses the shader
 * already on mPaint. Subclasses must set mPaint and clipRect before the first draw, because both
 * are lateinit.
 */
package animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

abstract class CircularImageView(context: Context, attrs: AttributeSet, defStyleAttr: Int) : ImageView(context, attrs, defStyleAttr) {
    protected lateinit var mPaint: Paint
    private var cachedBitmap: Bitmap? = null
    private var dirty = false
    private var viewWidth = 0
    private var viewHeight = 0
    protected lateinit var clipRect: Rect

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        dirty = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        dirty = true
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        dirty = true
    }

    protected override fun onDraw(canvas: Canvas) {
        // The clip bounds, not the view's measured size, set the target bitmap size.
        canvas.getClipBounds(clipRect)
        viewWidth = clipRect.right - clipRect.left
        viewHeight = clipRect.bottom - clipRect.top
        // The current drawable must be a BitmapDrawable for this cast to succeed.
        val bitmap = (drawable as BitmapDrawable).bitmap
        if (bitmap == null) return
        if (!dirty && cachedBitmap != null && cachedBitmap!!.getWidth() == viewWidth && cachedBitmap!!.getHeight() == viewHeight) {
            // The cached bitmap still matches the view size.
        } else {
            cachedBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true)
            if (cachedBitmap != null) {
                val shader = BitmapShader(cachedBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                mPaint.setShader(shader)
                dirty = false
            }
        }
        // The centre and radius both come from the width, so a 200x200 clip draws a circle at
        // (100,100) with radius 100.
        val xCenter = (viewWidth / 2).toFloat()
        val yCenter = xCenter
        canvas.save()
        canvas.drawCircle(xCenter, yCenter, xCenter, mPaint)
        canvas.restore()
    }
}
