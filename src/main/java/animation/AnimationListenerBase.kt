/*
 * No-op AnimatorListener base: subclasses override start and end; cancel and repeat stay final
 * no-ops.
 */
package animation

import android.animation.Animator

abstract class AnimationListenerBase : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) { }

    final override fun onAnimationCancel(animation: Animator) { }

    override fun onAnimationEnd(animation: Animator) { }

    final override fun onAnimationRepeat(animation: Animator) { }
}
