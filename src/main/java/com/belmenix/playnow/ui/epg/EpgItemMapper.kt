/*
 * Two modes chosen by kind. Kind 0 casts the argument to ObreVo, passes it to the view model's
 * liveDataSource.selectFilter and returns Unit. Any other kind rebuilds a list of LiveWithEpg,
 * filling the gaps in each channel's EPG for the selected date range and window, which are read
 * from the view model on every call.
 */
package com.belmenix.playnow.ui.epg

import app.dallavan.LiveWithEpg
import app.util2.CommonUtils
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.model.domain.live.ObreVo
import org.threeten.bp.ZonedDateTime

class EpgItemMapper(
    val viewModel: EpgViewModel,
    val kind: Int
) : Function1<Any?, Any> {
    override fun invoke(param: Any?): Any = when (kind) {
        0 -> with(viewModel) {
            liveDataSource.selectFilter(param as ObreVo)
            Unit
        }
        else -> with(viewModel) {
            (param as List<LiveWithEpg>?)?.let { param ->
                param.map { liveWithEpg ->
                    CommonUtils.fillEpgGaps(
                        liveWithEpg.epg.map { it.asExtEpgItem() },
                        liveWithEpg.live.rankLiveId,
                        selectedDateRange.value as ZonedDateTime?,
                        selectedDateRangeWindow.value as ZonedDateTime?
                    ).let { items ->
                        LiveWithEpg(
                            liveWithEpg.live,
                            items.map {
                                // Each filled item is wrapped with only its own channel as the
                                // live list. A null input list gives an empty list, not null.
                                ComplexEpg.fromSpecLiveDigest(listOf(liveWithEpg.live), it.toEpgItem())
                            },
                            false
                        )
                    }
                }
            } ?: emptyList<LiveWithEpg>()
        }
    }
}
