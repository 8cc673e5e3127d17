/*
 * Turns the owner's swipe-to-refresh layout on or off from touches on the list. Sideways drags
 * turn it off, and it is turned back on only while the list's vertical scroll offset is zero. The
 * shared float refs carry the press position from a down event to the move events that follow.
 */
package com.belmenix.playnow.ui.account.account

import android.view.MotionEvent
import android.view.View

import kotlin.jvm.internal.Ref

class PullToRefreshTouchListener(
  private val initialX: Ref.FloatRef,
  private val initialY: Ref.FloatRef,
  private val owner: AccountAdapter
) : View.OnTouchListener {
  override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
    val recyclerView = owner.recyclerView
    val swipeToRefreshLayout = owner.swipeToRefreshLayout
    when (motionEvent.action) {
      0 -> {
        /* start of touch: remember the position */
        initialX.element = motionEvent.getX()
        initialY.element = motionEvent.getY()
        if (recyclerView.computeVerticalScrollOffset() == 0) swipeToRefreshLayout.isEnabled = true
      }
      1, 3 -> {
        /* end or cancel of touch */
        if (recyclerView.computeVerticalScrollOffset() == 0) swipeToRefreshLayout.isEnabled = true
      }
      // ACTION_MOVE: a drag from (100, 200) to (130, 210) gives deltaX 30 against deltaY 10, so
      // refresh is turned off.
      2 -> {
        val deltaX: Float = motionEvent.getX() - initialX.element
        val deltaY: Float = motionEvent.getY() - initialY.element
        // a mostly horizontal move must not trigger pull-to-refresh
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
          swipeToRefreshLayout.isEnabled = false
        } else {
          if (recyclerView.computeVerticalScrollOffset() == 0) swipeToRefreshLayout.isEnabled = true
        }
      }
    }
    // Returning false leaves the event unconsumed, so the touched view still handles it itself.
    return false
  }
}
