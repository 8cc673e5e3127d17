package animation

import android.animation.ValueAnimator
import android.view.View

/**
 * Fades views in together: pick a view with [target], mark it with [fadeIn], then [start] shows
 * the marked views and runs their alpha from 0 to 1 over the base animator's duration.
 */
class FadeAnimator {

    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private val fadingIn = mutableListOf<View>()
    private var current: View? = null

    fun baseAnimator(): ValueAnimator = animator

    fun target(view: View): FadeAnimator {
        current = view
        return this
    }

    fun fadeIn(): FadeAnimator {
        current?.let { fadingIn += it }
        return this
    }

    fun start() {
        val views = fadingIn.toList()
        views.forEach {
            it.alpha = 0f
            it.visibility = View.VISIBLE
        }
        animator.addUpdateListener { update -> views.forEach { it.alpha = update.animatedValue as Float } }
        animator.start()
    }
}
