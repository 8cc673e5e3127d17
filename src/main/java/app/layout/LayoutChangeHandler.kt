/*
 * Lets one layout listener class serve two reactions. With kind 0 it queues a carousel re-layout
 * task when the bounds change, and with any other kind it passes the view's height to a sink on
 * every layout call.
 */
package app.layout

import android.view.View
import app.dispatch.DispatchTask
import app.livedata.ViewportWidthSink
import com.google.android.material.carousel.CarouselLayoutManager

// kind 0 re-lays out a carousel when the view bounds change; any other kind reports the view height.
class LayoutChangeHandler(val kind: Int, val target: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                val layoutManager = target as CarouselLayoutManager
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Posting defers the task until after the current layout pass. view is assumed
                    // non-null.
                    view!!.post(DispatchTask(9, layoutManager))
                }
            }
            else -> {
                val chooser = target as ViewportWidthSink
                // For example, top 100 and bottom 740 report a height of 640.
                chooser.onHeightChanged(bottom - top)
            }
        }
    }
}
