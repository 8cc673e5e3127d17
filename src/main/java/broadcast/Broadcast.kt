package broadcast

import com.belmenix.playnow.api.v2.common.dto.EpgItem

/** A programme of a live channel, as the EPG sources hold it. */
typealias Broadcast = EpgItem
