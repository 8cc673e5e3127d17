/*
 * Routes clicks on the EPG screen to one of four actions, picked by the selector given at
 * construction. Selector 0 subscribes to the channel categories so that the channel picker opens.
 * Selector 1 navigates back and selector 2 toggles the loading flag. Any other selector opens a
 * date picker limited to one week on either side of now.
 */
package com.belmenix.playnow.ui.epg

import android.view.View

import androidx.work.LiveDataHelpers

import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver

import app.datepicker.DatePickerDialog
import availability.BEpgAvailabilityChecker
import app.multi.MiscUtils.Companion.parentChain
import navigation.Navigator

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

class EpgClickHandler(
    val fragment: EpgFragment,
    val selector: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (selector) {
            0 -> {
                with(fragment.viewModel) {
                    // Each emission of liveCategories goes to EpgSetupHandler selector 2, which
                    // opens ChannelsFragment with that category list; the observation uses the
                    // fragment's view lifecycle owner.
                    LiveDataHelpers.observeWhileStarted(liveCategories, fragment.viewLifecycleOwner, EpgSetupHandler(this, fragment, 2))
                }
            }
            // Takes the first non-null result of mapping the fragment's parent chain through
            // FragmentLambdaMapper(21), casts it to Navigator and calls goBack; when nothing is
            // found, the safe call turns the click into a no-op.
            1 -> {
                (fragment.parentChain().mapNotNull(FragmentLambdaMapper(21)).firstOrNull() as Navigator?)?.goBack()
            }
            2 -> {
                val loading = fragment.viewModel.loadingMutable
                // Null does not equal false, so null or true becomes false, and only false becomes
                // true.
                loading.value = loading.value == false
            }
            else -> {
                val zero = ZonedDateTime.now()
                val date = fragment.viewModel.selectedTime.value ?: zero
                val now = LocalDateTime.now()
                val refreshTimer = fragment.viewModel.refreshTimer
                // The observer is registered on the view lifecycle before the current value is
                // read; when the timer has no value, the picker time falls back to the local now.
                refreshTimer.observe(fragment.viewLifecycleOwner, IdObserver(4, FragmentLambdaMapper(29)))
                val time = refreshTimer.value ?: now
                // The initial date is the selected time or the zoned now; the selectable range
                // runs from one week before to one week after that now, and each bound goes
                // through BEpgAvailabilityChecker.normalize.
                DatePickerDialog.newInstance(
                    128,
                    0,
                    date,
                    BEpgAvailabilityChecker.normalize(zero.plusWeeks(-1L)),
                    BEpgAvailabilityChecker.normalize(zero.plusWeeks(1L)),
                    SwitchCallback(10, fragment, time),
                ).show(fragment.childFragmentManager, "DatePicker")
            }
        }
    }
}
