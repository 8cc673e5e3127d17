/*
 * Reads the time range of an extended EPG item; a null item gives a null range.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import app.time.TimeRange
import org.threeten.bp.Instant

internal object EpgItemTimeRangeFunction : Function1<ExtEpgItem?, TimeRange<Instant>?> {
    override fun invoke(epgItem: ExtEpgItem?): TimeRange<Instant>? = epgItem?.timeRange
}
