/*
 * Handles touches on search-screen views in three modes. Mode 0 clears the input when a lift lands
 * on its right compound drawable. Mode 1 hides the keyboard on every event and turns a lift into a
 * click. Any other mode passes the touch to the fragment and consumes it.
 */
package com.belmenix.playnow.ui.search

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class SearchTouchListener(val fragment: SearchFragment, private val mode: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val drawableRight: Drawable? =
                            fragment.binding!!.input.compoundDrawables[2]
                        if (drawableRight != null) {
                            val intrinsicWidth = drawableRight.bounds.width()
                            val location = IntArray(2)
                            fragment.binding!!.input.getLocationOnScreen(location)
                            // The hit zone is the last drawable-width pixels of the field in
                            // screen coordinates. For example, a field at x 100 that is 600 wide
                            // with a 48-wide icon clears on rawX 652 or more.
                            if (event.rawX >= (location[0] + fragment.binding!!.input.width
                                    - intrinsicWidth)
                            ) {
                                // a tap on the trailing icon clears the query
                                (fragment.binding!!.input as EditText).text.clear()
                                return true
                            }
                        }
                    }
                }
                return false
            }
            1 -> {
                fragment.inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
                if (event.action == MotionEvent.ACTION_UP) {
                    return v.performClick()
                }
                return false
            }
            else -> {
                fragment.onContentTouched()
                return true
            }
        }
    }

}
