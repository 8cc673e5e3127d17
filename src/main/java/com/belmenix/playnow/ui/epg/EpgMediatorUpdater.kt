/*
 * Recomputes a mediator value when either of two view-model inputs changes. Kinds come in mirrored
 * pairs: 0 and 3 feed filterEpgByRange, 1 and 2 feed buildRankLiveRange, and 4 and the default
 * feed buildDigestItems. In each pair, one kind treats the argument as the first input and the
 * other as the second; the input that did not change is read from the view model.
 */
package com.belmenix.playnow.ui.epg

import androidx.lifecycle.MediatorLiveData
import app.datasource2.EpgQuery
import org.threeten.bp.ZonedDateTime

class EpgMediatorUpdater(
    val viewModel: EpgViewModel,
    val mediator: MediatorLiveData<Any?>,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> with(viewModel) {
                EpgViewModel.filterEpgByRange(mediator, p as Map<*, *>?, exUpcFilter.value as EpgQuery?)
            }
            1 -> with(viewModel) {
                EpgViewModel.buildRankLiveRange(mediator, p as List<*>?, selectedTime.value as ZonedDateTime?)
            }
            2 -> with(viewModel) {
                EpgViewModel.buildRankLiveRange(mediator, exUpcContext.value as List<*>?, p as ZonedDateTime?)
            }
            3 -> with(viewModel) {
                EpgViewModel.filterEpgByRange(mediator, epgSourceLive.value as Map<*, *>?, p as EpgQuery?)
            }
            4 -> with(viewModel) {
                EpgViewModel.buildDigestItems(viewModel, mediator, p as List<*>?, epgFiltered.value as Map<*, *>?)
            }
            else -> with(viewModel) {
                EpgViewModel.buildDigestItems(viewModel, mediator, exUpcContext.value as List<*>?, p as Map<*, *>?)
            }
        }
    }
}
