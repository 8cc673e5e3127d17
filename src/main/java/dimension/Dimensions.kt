package dimension

import android.content.res.Resources
import org.threeten.bp.Duration
import units.TimelineUnits

/** The length of [duration] on the EPG timeline at zoom 1, in px. */
fun durationToPixels(resources: Resources, duration: Duration): Float =
    TimelineUnits.dpToPx(resources, TimelineUnits.durationToDp(duration))
