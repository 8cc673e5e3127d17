/*
 * Applies a single incoming value to the TV screen, with the action chosen by caseIndex, which is
 * fixed at construction. Cases 0, 7, 8, 9, 10 and 12 push data into the fragment's adapter and
 * refresh the affected section. Cases 1 to 5 open an item through the fragment's navigator. Case 6
 * may request a day of EPG data for a channel, and case 11 shows an error. Any other index treats
 * the value as a live selection.
 */
package com.belmenix.playnow.ui.tv.tv

import app.catalog.items.DallaVanItem
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.ObreVo

import app.datasource2.EpgQuery as EpgRequest

import app.ActivityRestarter.liveIdsOf

import org.threeten.bp.LocalDate

/**
 * Each case casts x to the type it expects, so a value of the wrong type throws
 * ClassCastException.
 */
internal class TvScreenCallback(
    private val fragment: TvScreenFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(x: Any?) {
        when (caseIndex) {
            0 -> {
                val value = x as IspType?
                fragment.adapter.run {
                    ispType = value
                    notifyDataSetChanged()
                }
            }
            1, 2 -> fragment.findNavigator()?.show(x as SpecLiveDigest)
            3, 5 -> fragment.findNavigator()?.show(x as ComplexEpg, false)
            4 -> fragment.findNavigator()?.show(x as ComplexEpg, true)
            6 -> {
                val tvModel = fragment.tvViewModel
                val item = x as DallaVanItem
                val liveId = item.live.rankLiveId
                // Treated as 0 sessions when there is no data for this live.
                val sessions = tvModel.sessionsLiveData.value?.get(liveId.liveId)?.size ?: 0
                val today = LocalDate.now()

                var send = false
                val isEnough = sessions <= 2
                // A request is sent when none was recorded for this live today, or when it has at
                // most two sessions. For example, with five sessions and a request already sent
                // today, nothing is sent. With one session, it sends again.
                synchronized(tvModel.mutex) {
                    if (tvModel.liveSentDates[liveId.liveId] != today || isEnough) {
                        tvModel.liveSentDates[liveId.liveId] = today
                        send = true
                    }
                }
                if (send) {
                    // Requests EPG data from now to one day ahead for this live only.
                    tvModel.sendingService.send(
                        EpgRequest(
                            liveIdsOf(liveId),
                            TvViewModel.now(),
                            TvViewModel.now().plusDays(1L)
                        )
                    )
                }
            }
            7 -> {
                val list = x as List<ObreVo>? ?: emptyList()
                fragment.adapter.run {
                    filters = list
                    notifyItemChanged(1)
                }
                fragment.loaderIndicator.hide()
            }
            8 -> {
                val list = x as List<ComplexEpg>
                fragment.adapter.run {
                    epgItems = list
                    notifyItemChanged(3)
                }
                fragment.loaderIndicator.hide()
            }
            9 -> {
                // Each DallaVanItem becomes a row holding its single EPG entry, and the list is
                // diffed asynchronously.
                fragment.adapter.currentList = (x as List<DallaVanItem>? ?: emptyList()).map { LiveItem(it.live, listOf(it.epgItem)) }
                fragment.loaderIndicator.hide()
            }
            10 -> {
                fragment.adapter.run {
                    selectedLive = x as ObreVo?
                    notifyItemChanged(1)
                }
            }
            11 -> {
                fragment.loaderIndicator.show(x as Throwable?)
            }
            12 -> {
                fragment.adapter.run {
                    subscriberActive = x as Boolean
                    notifyItemChanged(2)
                    notifyItemChanged(2)
                }
            }
            else -> {
                // The skip callback and the loading indicator fire only when the value differs
                // from the current live.
                val live = x as ObreVo
                fragment.run {
                    if (live != tvViewModel.liveLiveData.value) {
                        tvViewModel.liveListener.onLiveSkipped(live)
                        loaderIndicator.showLoading()
                    }
                }
            }
        }
    }
}
