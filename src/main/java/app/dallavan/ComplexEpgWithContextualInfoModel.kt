/*
 * Bundles one programme with precomputed flags for its player, record, past-record,
 * pulsing-record, reminder and start-over icons.
 */
package app.dallavan

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg

data class ComplexEpgWithContextualInfoModel(
    val epg: ComplexEpg,
    val isPlayerIconVisible: Boolean,
    val isRecordIconVisible: Boolean,
    val isPastRecordIconVisible: Boolean,
    val isPulsingRecordIconVisible: Boolean,
    val isReminderIconVisible: Boolean,
    val isStartOverIconVisible: Boolean,
)
