package com.belmenix.playnow.ui.player

/**
 * Get EPG record with same id as the current epg item
 */
internal val CurrentRecordItem: RecordForItem = { currentEpgItem, records ->
    if (currentEpgItem != null && records != null) {
        // Matches like CurrentEpgRecord; empty map or null input gives null.
        records.values.firstOrNull { record ->
            record.epgId == currentEpgItem.id
        }
    } else {
        null
    }
}
