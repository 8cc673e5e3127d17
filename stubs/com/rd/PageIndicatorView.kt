// Stand-in for com.rd.PageIndicatorView (pageindicatorview, not served): a row of dots, one per
// page, with the selected dot drawn in the selected colour. As a ViewPager.OnPageChangeListener
// it follows the pager, moving the selection while a page is dragged.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Unlike the library's view, which offers setViewPager and reads its own XML attributes, this stub
 * has neither: it follows a pager only when added as that pager's page change listener, and its
 * size and colours come only from the defaults here or from its setters. It also offers none of
 * the library's animation types, only a colour blend between two neighbouring dots.
 */
open class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var radius: Float = 6 * density
        set(value) { field = value; requestLayout(); invalidate() }
    var padding: Float = 8 * density
        set(value) { field = value; requestLayout(); invalidate() }
    var selectedColor: Int = Color.WHITE
        set(value) { field = value; invalidate() }
    var unselectedColor: Int = Color.parseColor("#33FFFFFF")
        set(value) { field = value; invalidate() }

    private var pageCount = DEFAULT_COUNT
    private var selected = 0
    private var scrollFrom = 0
    private var scrollOffset = 0f

    fun setCount(count: Int) {
        if (count < 0 || count == pageCount) return
        pageCount = count
        if (selected >= count) selected = (count - 1).coerceAtLeast(0)
        scrollFrom = selected
        scrollOffset = 0f
        requestLayout()
        invalidate()
    }

    fun getCount(): Int = pageCount

    var selection: Int
        get() = selected
        set(value) {
            val position = value.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
            selected = position
            scrollFrom = position
            scrollOffset = 0f
            invalidate()
        }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (pageCount <= 0) return
        scrollFrom = position.coerceIn(0, pageCount - 1)
        scrollOffset = if (scrollFrom < pageCount - 1) positionOffset.coerceIn(0f, 1f) else 0f
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        selection = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollFrom = selected
            scrollOffset = 0f
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val diameter = 2 * radius
        val w = if (pageCount > 0) pageCount * diameter + (pageCount - 1) * padding else 0f
        val desiredW = (w + paddingLeft + paddingRight).toInt()
        val desiredH = (diameter + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(desiredW, widthMeasureSpec), resolveSize(desiredH, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 0) return
        val diameter = 2 * radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until pageCount) {
            val cx = paddingLeft + radius + i * (diameter + padding)
            paint.color = colorOf(i)
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }

    /** While dragging, the colour moves from the current dot to the next one. */
    private fun colorOf(index: Int): Int {
        val fraction = when (index) {
            scrollFrom -> 1f - scrollOffset
            scrollFrom + 1 -> scrollOffset
            else -> 0f
        }
        return blend(unselectedColor, selectedColor, fraction)
    }

    private fun blend(from: Int, to: Int, fraction: Float): Int {
        fun ch(shift: Int): Int {
            val a = (from shr shift) and 0xFF
            val b = (to shr shift) and 0xFF
            return ((a + (b - a) * fraction).toInt() and 0xFF) shl shift
        }
        return ch(24) or ch(16) or ch(8) or ch(0)
    }

    private companion object {
        const val DEFAULT_COUNT = 3
    }
}
