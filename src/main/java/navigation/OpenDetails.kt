package navigation

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker

/** Opens the programme [epg] of a reminder in the activity (its description, or its playback when it is on now). */
fun UiMarker.openDetails(epg: ComplexEpg, addToBackStack: Boolean) {
    (this as? MainActivity)?.resolveEpg(epg, false, null, true)
}
