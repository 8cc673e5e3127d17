package epg

import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.LiveItem

/** An EPG entry of a section with its channel; [live] is null when the channel is not known. */
data class EpgLiveItem(val epg: Epg, val live: LiveItem?)
