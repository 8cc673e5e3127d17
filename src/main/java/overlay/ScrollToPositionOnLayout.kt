/*
 * Waits for the next layout of the view it is attached to, scrolls the lives list, then detaches
 * itself so it runs once. A null scrollTarget jumps straight to targetPosition. Any non-null value
 * starts a smooth scroll with the shared LiveSmoothScroller instead.
 */
package overlay

import android.view.View
import android.view.View.OnLayoutChangeListener
import androidx.recyclerview.widget.RecyclerView
import app.util2.CommonUtils
import com.belmenix.playnow.AppLogger
import scroll.LiveSmoothScroller

class ScrollToPositionOnLayout(
    private val scrollTarget: Int?,
    private val livesRecycler: RecyclerView,
    private val targetPosition: Int,
    private val livesScroller: LiveSmoothScroller
) : OnLayoutChangeListener
{
    private val logTag = "n7.LivePlayerOverlay"

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    )
    {
        // The listener is removed first, so a layout triggered by the scroll itself does not call
        // it again.
        v.removeOnLayoutChangeListener(this)
        if (scrollTarget == null)
        {
            CommonUtils.scrollToPosition(livesRecycler, targetPosition)
        }
        else
        {
            // NO_POSITION is logged and the smooth scroll is skipped; with no layout manager,
            // nothing scrolls.
            if (targetPosition == RecyclerView.NO_POSITION)
            {
                AppLogger.logger.i(logTag, "Invalid scroll target", null)
                return
            }
            livesScroller.targetPosition = targetPosition
            livesRecycler.layoutManager?.startSmoothScroll(livesScroller)
        }
    }
}
