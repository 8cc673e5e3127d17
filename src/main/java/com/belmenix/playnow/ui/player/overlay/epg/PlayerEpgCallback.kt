/*
 * Dispatches values observed by the fragment according to caseIndex. Each case casts the untyped
 * value to the type it expects and updates PlayerEpgFragment: adapter background, availability
 * flag and selection, the EPG list with its loader state, date picking and the date header, play
 * results, and item clicks. An adapter field is refreshed only when its new value differs, so
 * unchanged values cause no redraw. A value of the wrong type throws ClassCastException, so each
 * instance must be attached to the source its case expects. Every case returns Unit.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import android.view.View
import app.callbacks.ResultCallback
import app.obrevo.ClickDispatcher
import app.multi.GeneralUtils
import app.talvovex.AvailabilityChecker
import app.text.ContentFormatter
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Observer callbacks of [PlayerEpgFragment]; [caseIndex] selects which one this instance handles.
 */
class PlayerEpgCallback(val fragment: PlayerEpgFragment, val caseIndex: Int) : ResultCallback {
   override fun invoke(it: Any?): Any? {
      when (caseIndex) {
         0 -> {
            // Case 0: live digest; a null digest clears both the background image and
            // forceAvailable.
            val digest = it as SpecLiveDigest?
            digest?.live
            val bestGenericImage = digest?.logos?.getBestGenericImage()
            val adapter = fragment.epgAdapter
            if (bestGenericImage != adapter.backgroundImage) {
               adapter.backgroundImage = bestGenericImage
               adapter.refresh()
            }

            // Checked separately from the image, so a digest that changes both triggers two
            // refreshes.
            val barkerChannel = digest?.barkerChannel
            if (barkerChannel != adapter.forceAvailable) {
               adapter.forceAvailable = barkerChannel
               adapter.refresh()
            }
         }
         // Case 1: new EPG list; the scroll runs right after submitList, and both null and empty
         // lists show the empty state.
         1 -> {
            @Suppress("UNCHECKED_CAST")
            val list = it as List<ExtEpgItemWithContext>?
            fragment.epgAdapter.submitList(list)
            fragment.scrollToCurrentItem()
            if (list != null && !list.isEmpty()) {
               fragment.loaderIndicator.showContent()
            } else {
               fragment.loaderIndicator.showEmpty()
            }
         }
         // Case 2: current EPG item; its id becomes the highlighted row, null clears the
         // highlight, and the scroll runs even when the id is unchanged.
         2 -> {
            val item = it as ExtEpgItem?
            val id = item?.id
            val adapter = fragment.epgAdapter
            if (id != adapter.selectedItemId) {
               adapter.selectedItemId = id
               adapter.refresh()
            }

            fragment.scrollToCurrentItem()
         }
         // Case 3: picked date; with no stored day any pick reloads, otherwise local dates are
         // compared without zone conversion, so 23:30 one day and 00:10 the next reload although
         // they are forty minutes apart.
         3 -> {
            val pickedDate = it as ZonedDateTime
            val currentDate = fragment.playerViewModel.epgDaysLiveData.value as ZonedDateTime?
            val currentDateTime = currentDate?.toLocalDateTime()
            // Only reload the EPG when a different day than the current one was picked
            if (currentDateTime == null || pickedDate.toLocalDateTime().toLocalDate() != currentDateTime.toLocalDate()) {
               fragment.loaderIndicator.showLoading()
               fragment.playerViewModel.selectDate(pickedDate)
            }
         }
         // Case 4: play result; the cast to Result is unchecked, so its value type is not verified
         // here.
         4 -> {
            fragment.handlePlayItemResult(castResult(it))
         }
         // Case 5: playback start result; onEpgSelected runs only while attached, but restart and
         // resume run either way, and a failure goes to the player host only if one is found.
         5 -> {
            val result = it as Result<*>
            if (!result.isFailure) {
               if (fragment.isAdded) {
                  fragment.onEpgSelected?.invoke()
               }

               fragment.playerViewModel.restart()
               fragment.playerViewModel.resume()
            } else {
               val host = fragment.findPlayerHost()
               if (host != null) {
                  GeneralUtils.completeResult(result, host)
               }
            }

            // Binding is touched only while attached, so the progress circle hides after both
            // success and failure.
            if (fragment.isAdded) {
               fragment.binding!!.frame.progressCircle.visibility = View.GONE
            }
         }
         // Case 6: the Boolean is cast but never read, so any value closes the selection and hides
         // progress while attached.
         6 -> {
            it as Boolean
            if (fragment.isAdded) {
               fragment.onEpgSelected?.invoke()
               fragment.binding!!.frame.progressCircle.visibility = View.GONE
            }
         }
         // Case 7: onEpgSelected runs only for true, with no isAdded check.
         7 -> {
            if (it as Boolean) {
               fragment.onEpgSelected?.invoke()
            }
         }
         // Case 8: stores the ISP type on the fragment, null included.
         8 -> {
            fragment.ispType = it as IspType?
         }
         9 -> {
            // Case 9: EPG item click; for example, a non-barker item reported AVAILABLE with a
            // null checker and a different current id keeps playHere false and goes to
            // onEpgCallback.
            val epgItem = it as ExtEpgItem
            val digest = fragment.playerViewModel.currentSpecLiveDigestLiveData.value as SpecLiveDigest?
            // Barker channels, catch-up available items and the already playing item are played in place
            var playHere = digest?.barkerChannel == true
            // checkBepgAvailable is consulted only after the view model reports AVAILABLE, and a
            // null checker or null current digest counts as unavailable.
            if (!playHere && fragment.playerViewModel.checkBEpgAvailability(epgItem) == BEpgAvailabilityResult.AVAILABLE) {
               val checker = fragment.contextualInfo.availabilityChecker.value as AvailabilityChecker?
               val bEpgAvailable = if (checker != null) {
                  val currentDigest = fragment.playerViewModel.currentSpecLiveDigestLiveData.value as SpecLiveDigest?
                  currentDigest?.checkBepgAvailable(checker) == true
               } else {
                  false
               }
               playHere = bEpgAvailable ||
                  (fragment.playerViewModel.currentExtEpgLiveData.value as ExtEpgItem?)?.id == epgItem.id
            }

            if (!playHere) {
               fragment.onEpgCallback?.invoke(epgItem)
            } else {
               // Cases 5 and 6 are the cases here that hide this circle again.
               fragment.binding!!.frame.progressCircle.visibility = View.VISIBLE
               fragment.playEpgItem(epgItem, false)
            }
         }
         // Case 10: always hands the item to onEpgCallback, skipping the play-here checks of case
         // 9.
         10 -> {
            val epgItem = it as ExtEpgItem
            fragment.onEpgCallback?.invoke(epgItem)
         }
         else -> {
            // Default case: date header; a null time leaves it unchanged, the text uses dd.MM.yyyy
            // with the Polish locale, and the click listener captures this time.
            val time = it as ZonedDateTime?
            if (time != null) {
               val context = fragment.requireContext()
               val dateTitle = ContentFormatter.toCharList(ContentFormatter.formatRelativeDate(context, time, null, 12))
               fragment.binding!!.dateTitle.text = dateTitle
               fragment.binding!!.dateText.text = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.forLanguageTag("pl")).format(time)
               fragment.binding!!.dateLayout.setOnClickListener(ClickDispatcher(20, fragment, time))
            }
         }
      }

      return Unit
   }

   @Suppress("UNCHECKED_CAST")
   private fun <T> castResult(value: Any?): Result<T> = value as Result<T>
}
