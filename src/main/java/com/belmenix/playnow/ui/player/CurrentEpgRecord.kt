package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.RecordItem

internal typealias RecordForItem = (
    ExtEpgItem?,
    Map<Long, RecordItem>?,
) -> RecordItem?

/**
 * Get record item with epg Item ID same as ID of currentEpgItem
 */
internal val CurrentEpgRecord: RecordForItem = { currentEpgItem, records ->
    if (currentEpgItem != null && records != null) {
        // Map keys are not used for lookup; the first record whose epg item id matches wins.
        records.values.firstOrNull { record ->
            record.epgId == currentEpgItem.id
        }
    } else {
        null
    }
}
