/*
 * Handles three player observations for PlayerEpgFragment, chosen by caseIndex. The current
 * product moves the list highlight only while seeking is available, an error is reported to both
 * the player host and the loader, and a completed play state chains into the next EPG item. Each
 * case casts the untyped value, so a mismatch throws ClassCastException, and every case returns
 * Unit.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import app.callbacks.ResultCallback
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.model.domain.exception.ProductDetailsNotAvailableException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.player.PlayerViewModel

/**
 * Player observer callbacks of [PlayerEpgFragment]; [caseIndex] selects which one this instance handles.
 */
class PlayerEpgPlaybackCallback(val player: PlayerViewModel, val fragment: PlayerEpgFragment, val caseIndex: Int) : ResultCallback {
   override fun invoke(it: Any?): Any? {
      when (caseIndex) {
         0 -> {
            // Case 0: a null product clears the highlight; when seekAvailable is false or unset
            // the value is ignored entirely.
            val product = it as GenericProduct?
            if (player.seekAvailableLiveData.value == true) {
               val id = product?.id
               val adapter = fragment.epgAdapter
               if (id != adapter.selectedItemId) {
                  adapter.selectedItemId = id
                  adapter.refresh()
               }

               fragment.scrollToCurrentItem()
            }
         }
         1 -> {
            // Case 1: the host receives a ProductDetailsNotAvailableException wrapping the error
            // when a live id is known, otherwise the raw error, while the loader always receives
            // the raw one.
            val exception = it as Exception?
            if (exception != null) {
               val liveId = player.currentLiveDigestLiveData.value as RankLiveId?
               val detailsException: Exception? = if (liveId != null) {
                  ProductDetailsNotAvailableException(EntityType.LIVE, liveId.liveId, exception)
               } else {
                  null
               }

               val host = fragment.findPlayerHost()
               host?.showError(detailsException ?: exception)
               fragment.loaderIndicator.showError(exception)
            }
         }
         else -> {
            // Other cases: only COMPLETED acts, playing the next item with true, and nothing
            // happens when getNextEpgItem returns null.
            val state = it as PlaybackProgress.PlayState?
            if (state == PlaybackProgress.PlayState.COMPLETED) {
               val nextItem = player.getNextEpgItem()
               if (nextItem != null) {
                  fragment.playEpgItem(nextItem, true)
               }
            }
         }
      }

      return Unit
   }
}
