package app.interpolation

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

object InterpolatorFactory {
    /** A cubic Bézier easing curve through (0, 0), the two control points and (1, 1). */
    @JvmStatic
    fun create(controlX1: Float, controlY1: Float, controlX2: Float, controlY2: Float): Interpolator =
        PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2)
}
