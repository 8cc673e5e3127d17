package animation

import android.animation.Animator
import android.view.View

import com.belmenix.bubble.views.DragView

/**
 * Mode 0 hides [view] when the animation ends, mode 1 shows it when the animation starts,
 * mode 2 hides the [DragView] on start and notifies its bubble listener on end.
 */
class VisibilityListener(
    private val view: View,
    private val mode: Int,
) : AnimationListenerBase() {
    /**
     * Mode 2 throws ClassCastException if the view is not a DragView.
     */
    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            1 -> view.visibility = View.VISIBLE
            2 -> (view as DragView).visibility = View.GONE
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> view.visibility = View.GONE
            // The service is finished only when a bubble listener is set.
            2 -> (view as DragView).bubbleActionListener?.finishService(true)
            else -> super.onAnimationEnd(animation)
        }
    }
}
