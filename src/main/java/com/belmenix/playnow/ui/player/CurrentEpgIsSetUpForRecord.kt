package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.RecordItem

/**
 * Check whether there is a record for currentEpgItem
 */
internal val CurrentEpgIsSetUpForRecord: (RecordItem?) -> Boolean = {
    it != null
}
