/*
 * Wraps a VisibilityListener and forwards start and end to it. On end, it first removes the view
 * from the WindowManager if the view still has a parent, then clears AnimationHelper.panelAnimator
 * so another panel animation can start.
 */
package animation

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.WindowManager

class ViewRemovingListener(
    private val view: View?,
    private val listener: VisibilityListener,
) : AnimationListenerBase() {

    override fun onAnimationEnd(animation: Animator) {
        if (view != null) {
            try {
                if (view.parent != null) {
                    (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
                }
            } catch (e: IllegalArgumentException) {
                // The view is no longer attached to the window manager.
            }
        }
        listener.onAnimationEnd(animation)
        AnimationHelper.panelAnimator = null
    }

    override fun onAnimationStart(animation: Animator) {
        listener.onAnimationStart(animation)
    }
}
