/*
 * Holds the animator slots that act as "already running" guards for fading out a bottom panel and
 * for the circular reveal and conceal of an info view. Each entry point returns early while its
 * slot is non-null, so repeated calls are ignored until something resets that slot. After starting
 * an animation, each method posts a runnable on the current thread's Looper, delayed by the
 * animation's duration, so the follow-up work runs about when the animation finishes. The slots
 * are plain vars with no synchronization and are shared by all callers.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import kotlin.math.hypot

import app.dispatch4.DelayedRunnable
import app.multi.MiscUtils
import com.belmenix.bubble.ServiceBubble
import overlay.ViewActionRunnable

object AnimationHelper {
    private const val TAG = "example.bubble.AnimationHelper"

    var fadeAnimator: ObjectAnimator? = null
    var hideAnimator: ObjectAnimator? = null
    var showInfoAnimator: Animator? = null
    var hideInfoAnimator: Animator? = null
    var panelAnimator: Animator? = null

    fun hideBottomPanel(view: View) {
        if (MiscUtils.debug) Log.d(TAG, "hideBottomPanel")
        // A stored hide animator blocks new hides; nothing in this method clears the slot.
        if (hideAnimator != null) return
        // Cancel a running fade so two alpha animators do not fight over the same view.
        fadeAnimator?.cancel()
        fadeAnimator = null
        // The starting alpha is capped at 0.9: an alpha of 1.0 starts at 0.9, while 0.5 starts at
        // 0.5.
        hideAnimator = ObjectAnimator.ofFloat(view, "alpha", view.alpha.coerceAtMost(0.9f), 0f)
        hideAnimator!!.duration = 200
        hideAnimator!!.addListener(VisibilityListener(view, 0))
        hideAnimator!!.startDelay = 0
        hideAnimator!!.start()
        // With no Looper on this thread the method returns here, after the animation has already
        // started.
        Handler(Looper.myLooper() ?: return).postDelayed(DelayedRunnable(2), hideAnimator!!.duration)
    }

    internal fun showInfo(view: View, position: ServiceBubble.Position) {
        if (showInfoAnimator != null) {
            if (MiscUtils.debug) Log.w(TAG, "Show info animation already running. Ignoring")
            return
        }
        // A view without a parent is left untouched.
        if (view.parent == null) return
        try {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The reveal grows from the corner picked by position: LEFT_* uses x 0, otherwise the
            // layout width; *_TOP uses y 0, otherwise the layout height. The end radius is the
            // diagonal, for example 500 for a 300x400 view, so the circle covers the view from any
            // corner.
            val animator = ViewAnimationUtils.createCircularReveal(
                view,
                if (position == ServiceBubble.Position.LEFT_DOWN || position == ServiceBubble.Position.LEFT_TOP) 0 else view.layoutParams.width,
                if (position == ServiceBubble.Position.RIGHT_TOP || position == ServiceBubble.Position.LEFT_TOP) 0 else view.layoutParams.height,
                0f,
                hypot(view.width.toDouble(), view.height.toDouble()).toFloat(),
            )
            showInfoAnimator = animator
            animator.duration = 130
            animator.interpolator = AccelerateDecelerateInterpolator()
            // The view is made visible when the reveal starts, so the growing circle has content
            // to show.
            animator.addListener(ShowViewListener(view))
            animator.start()
            Handler(Looper.myLooper() ?: return).postDelayed(ViewActionRunnable(view, 5), animator.duration)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            showInfoAnimator = null
            view.visibility = View.VISIBLE
        }
    }

    internal fun hideInfo(view: View, position: ServiceBubble.Position) {
        if (hideInfoAnimator != null) {
            if (MiscUtils.debug) Log.w(TAG, "Hide info animation already running. Ignoring")
            return
        }
        if (view.parent == null) return
        // Unlike showInfo, this also requires the view to be attached to a window.
        if (!view.isAttachedToWindow) return
        // The circle shrinks from the diagonal to 0 around the same corners as showInfo, but it
        // uses the measured width and height, not the layout params.
        val animator = ViewAnimationUtils.createCircularReveal(
            view,
            if (position == ServiceBubble.Position.LEFT_DOWN || position == ServiceBubble.Position.LEFT_TOP) 0 else view.width,
            if (position == ServiceBubble.Position.RIGHT_TOP || position == ServiceBubble.Position.LEFT_TOP) 0 else view.height,
            hypot(view.width.toDouble(), view.height.toDouble()).toFloat(),
            0f,
        )
        hideInfoAnimator = animator
        animator.duration = 130
        animator.interpolator = AccelerateInterpolator()
        animator.start()
        Handler(Looper.myLooper() ?: return).postDelayed(ViewActionRunnable(view, 4), animator.duration)
    }
}
