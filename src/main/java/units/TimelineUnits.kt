package units

import android.content.res.Resources
import app.util2.CommonUtils
import org.threeten.bp.Duration

/** The EPG timeline's scale: one minute is one dp at zoom 1. */
object TimelineUnits {
    fun durationToDp(duration: Duration): Float = CommonUtils.durationToFloat(duration)

    fun dpToPx(resources: Resources, dp: Float): Float = CommonUtils.dpToPx(resources, dp)
}
