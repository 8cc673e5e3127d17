package details

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.UiMarker
import navigation.openDetails

/** A programme picked in the EPG grid: the activity opens it (its description, or its playback when it is on now). */
fun UiMarker.applyChanges(epg: ComplexEpg) = openDetails(epg, true)
