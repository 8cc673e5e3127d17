/*
 * Resolves easing curves and durations from the theme's motion attributes via Material's
 * MotionUtils.
 */
package app.motion

import android.animation.TimeInterpolator
import android.content.Context
import com.google.android.material.motion.MotionUtils

/** Motion values (easing and durations) from the theme's motion attributes. */
object AnalyticsSender {
    /**
     * Returns defaultInterpolator when the theme leaves attr unset.
     */
    @JvmStatic
    fun resolveInterpolator(context: Context, attr: Int, defaultInterpolator: TimeInterpolator): TimeInterpolator =
        MotionUtils.resolveThemeInterpolator(context, attr, defaultInterpolator)

    /**
     * Returns defaultDuration when the theme leaves attr unset.
     */
    @JvmStatic
    fun resolveDuration(context: Context, attr: Int, defaultDuration: Int): Int =
        MotionUtils.resolveThemeDuration(context, attr, defaultDuration)
}
