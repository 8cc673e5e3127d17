package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.RecordItem

/**
 * Is there a record for the current product?
 */
internal val IsCurrentProductSetUpForRecording: (RecordItem?) -> Boolean = {
    it != null
}
