/*
 * A RelativeLayout with the same optional hooks for touch dispatch and interception, using the
 * stock handling when a hook is unset, plus a hit test in screen coordinates.
 */
package com.belmenix.playnow.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class TouchReportingRelativeLayout(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs, 0) {
    var onTouchEventDispatchingListener: ((MotionEvent) -> Boolean)? = null
    var onInterceptTouchEventListener: ((MotionEvent) -> Boolean)? = null

    @Suppress("unused")
    fun superDispatchTouchEvent(ev: MotionEvent) = super.dispatchTouchEvent(ev)

    override fun dispatchTouchEvent(ev: MotionEvent) =
        onTouchEventDispatchingListener?.invoke(ev) ?: super.dispatchTouchEvent(ev)

    /** Whether [event]'s point lies within this view's bounds on the screen. */
    fun isTouchInside(event: MotionEvent): Boolean {
        val location = IntArray(2).also { getLocationOnScreen(it) }
        // Bounds are half-open in raw screen pixels: with the view at x 100 and width 50, rawX
        // 149.9 is inside and 150 is not.
        return event.rawX >= location[0] && event.rawX < location[0] + width &&
            event.rawY >= location[1] && event.rawY < location[1] + height
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) =
        onInterceptTouchEventListener?.invoke(ev) ?: super.onInterceptTouchEvent(ev)
}
