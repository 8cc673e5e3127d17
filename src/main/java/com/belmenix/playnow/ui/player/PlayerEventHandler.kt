/*
 * Reacts to player view-model value changes, with params picking one of nine handlers by the type
 * they receive. Most push work back into the view model: loading products for the current item,
 * posting live ids to the EPG resolver, selecting a date, counting completed playbacks, storing a
 * purchase, or tagging analytics with episode data. Cases 4 and 5 return values instead: timeshift
 * availability and a gap-filled EPG list.
 */
package com.belmenix.playnow.ui.player

import android.util.Log
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.common.kotlin.throwChain
import app.talvovex.AvailabilityChecker
import kotlin.Result
import org.threeten.bp.ZonedDateTime
import ratemodule.RateModuleStorage
import app.util2.fillEpgGaps

class PlayerEventHandler(private val viewModel: PlayerViewModel, private val params: Int) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (params) {
        0 -> invoke(p1 as PlayItem?)
        1 -> invoke(p1 as SpecLiveDigest?)
        2 -> invoke(p1 as ExtEpgItem?)
        3 -> invoke(p1 as Boolean?)
        4 -> isTimeshiftAvailable(p1 as SpecLiveDigest?)
        5 -> invoke(p1 as List<ExtEpgItem>?)
        6 -> invoke(p1 as Result<Any?>)
        7 -> invoke(p1 as Tvod?)
        else -> invoke(p1 as VodEpisode?)
    }

    private operator fun invoke(item: PlayItem?) {
        AppLogger.d("n7.PlayerVM", "Current item: $item", null)
        if (item != null) {
            // Requests product data for the item's single product id.
            viewModel.productsDataSource.load(listOf(item.productId))
        }
    }

    private operator fun invoke(liveDigest: SpecLiveDigest?) {
        AppLogger.d("n7.PlayerVM", "Current live: $liveDigest", null)
        if (liveDigest != null) {
            val liveIds = listOf(liveDigest.rankLiveId)
            val epgItemsResolver = viewModel.epgItemsResolver
            AppLogger.w("n7.EpgItemsResolver", "Select live ids $liveIds", null)
            // postValue lets this run off the main thread. Observers receive the new ids later, on
            // the main thread.
            epgItemsResolver.liveIdsSource.postValue(liveIds)
        }
    }

    private operator fun invoke(item: ExtEpgItem?) {
        AppLogger.d("n7.PlayerVM", "Current epg item: $item", null)
        // With no item, the current time is selected.
        val till = item?.till ?: ZonedDateTime.now()
        viewModel.selectDate(till)
    }

    private operator fun invoke(isCompleted: Boolean?) {
        // Only true counts, and false or null do nothing. The counter is read from the live value,
        // with null as 0, so 4 becomes 5. The new value is saved to the preference first and then
        // published, and setting value directly requires the main thread.
        if (isCompleted == true) {
            val rateModule = viewModel.rateModule as RateModuleStorage
            Log.d("n7.RateModuleStorage", "Incremented playback completed counter")
            val counterLiveData = rateModule.playbackCompletedLiveData
            val counter = (counterLiveData.value ?: 0) + 1
            rateModule.playbackCompletedPreference.set(counter)
            counterLiveData.value = counter
        }
    }

    /**
     * Returns null rather than false when either the contextual info or the digest is missing.
     */
    private fun isTimeshiftAvailable(currentLiveDigest: SpecLiveDigest?): Boolean? {
        val contextualInfo = viewModel.exUpcContextualInfo.data.value as AvailabilityChecker?
        return if (contextualInfo != null && currentLiveDigest != null) {
            currentLiveDigest.checkTimeshiftAvailable(contextualInfo)
        } else {
            null
        }
    }

    /**
     * The current live id and the two date values are read from the view model at the moment the
     * list arrives. A null list is handed to fillEpgGaps as is.
     */
    private operator fun invoke(days: List<ExtEpgItem>?) = days.fillEpgGaps(
        viewModel.currentSpecLiveDigestLiveData.value?.rankLiveId,
        viewModel.epgDaysSourceLiveData.value as ZonedDateTime?,
        viewModel.epgDaysMappedLiveData.value as ZonedDateTime?
    )

    /**
     * Success refreshes the player data. A failure switches to fullscreen only when an
     * NdcaForbiddenException appears anywhere in its cause chain; other failures are ignored.
     */
    private operator fun invoke(result: Result<Any?>) {
        result.fold(onSuccess = {
            viewModel.refresh()
        }, onFailure = {
            if (it.throwChain().any { throwable -> throwable is NdcaForbiddenException }) {
                viewModel.fullscreenLiveData.postValue(true)
            }
        })
    }

    private operator fun invoke(tvodProduct: Tvod?) {
        // Direct assignment must happen on the main thread. A null clears the purchase, which
        // PlayerLiveDataObserver reads when rentals change.
        viewModel.purchasedLiveData.value = tvodProduct
    }

    private operator fun invoke(episode: VodEpisode?) {
        // When the episode or its season is missing, the nullable number's toString yields the
        // text "null" as the season.
        viewModel.npawHelper.setContentSeason(episode?.season?.number.toString())
        viewModel.npawHelper.setContentEpisodeTitle(episode?.title)
    }
}
