package app.easing

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

/**
 * One of the material easing curves; the kind picks it. 0: fast out, linear in; 1: fast out, slow
 * in; 2: linear out, slow in.
 */
class PresetInterpolator(kind: Int) : Interpolator {
    private val curve: Interpolator = when (kind) {
        0 -> FastOutLinearInInterpolator()
        1 -> FastOutSlowInInterpolator()
        2 -> LinearOutSlowInInterpolator()
        else -> throw IllegalArgumentException("Unknown interpolator kind $kind")
    }

    override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)
}
