/*
 * Makes the view visible as soon as its animation starts.
 */
package animation

import android.animation.Animator
import android.view.View

class ShowViewListener(private val view: View) : AnimationListenerBase() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
