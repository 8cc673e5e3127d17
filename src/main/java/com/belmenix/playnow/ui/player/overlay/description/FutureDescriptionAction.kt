/*
 * Moves observed values into a FutureDescriptionFragment, with the variant picking the action. It
 * can wire the reminder and record buttons to a new EPG item, store the record item or reminder in
 * the fragment, restyle the record or reminder buttons, report failed results to the host, or
 * toggle the record button. The binding is cast to FutureDescriptionBinding and read with !!, so
 * variants that touch views must run only while the fragment's view exists. Variants 3 and 8 act
 * the same, as do 4 to 7, and every variant above 9 takes the last branch.
 */
package com.belmenix.playnow.ui.player.overlay.description

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import app.binding.FutureDescriptionBinding
import app.cache.holder.DeviceConfig
import app.multi.GeneralUtils as ResultReporting
import com.google.android.material.color.MaterialColors

/**
 * Observer callbacks of [FutureDescriptionFragment], selected by [variant].
 */
class FutureDescriptionAction(
    val fragment: FutureDescriptionFragment,
    val variant: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                // Listeners are replaced on each new item, so clicks act on the latest one. Both
                // reminder buttons share listener variant 1, and the record button uses 0.
                val epgItem = p1 as EpgItem
                (fragment.binding!! as FutureDescriptionBinding).reminderButton
                    .setOnClickListener(EpgItemClickListener(fragment, epgItem, 1))
                (fragment.binding!! as FutureDescriptionBinding).reminderButton2
                    .setOnClickListener(EpgItemClickListener(fragment, epgItem, 1))
                (fragment.binding!! as FutureDescriptionBinding).recordButton
                    .setOnClickListener(EpgItemClickListener(fragment, epgItem, 0))
                return Unit
            }

            1 -> {
                fragment.recordItem = p1 as RecordItem?
                return Unit
            }

            2 -> {
                // A null value throws here.
                val recording = (p1 as Boolean?)!!
                val recordButton = (fragment.binding!! as FutureDescriptionBinding).recordButton
                if (recording) {
                    recordButton.setText(2131951722)
                    recordButton.setBackgroundResource(2131231196)
                    recordButton.setTextColor(MaterialColors.getColor(recordButton.context, 2130968923, -1))
                    // Only the recording state picks its icon from DeviceConfig.alternateIcons.
                    recordButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (DeviceConfig.alternateIcons) 2131231243 else 2131231242,
                        0,
                        0,
                        0
                    )
                } else {
                    recordButton.setText(2131952428)
                    recordButton.setBackgroundResource(2131230964)
                    recordButton.setTextColor(ContextCompat.getColor(recordButton.context, 2131099716))
                    recordButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231726, 0, 0, 0)
                }
                return Unit
            }

            3, 8 -> {
                fragment.reminder = p1 as Reminder?
                return Unit
            }

            4, 5, 6, 7 -> {
                val result = p1 as Result<*>
                // Successful results are ignored, and a failure is dropped when findHost returns
                // null.
                if (result.isFailure) {
                    fragment.findHost()?.let { ResultReporting.completeResult(result, it) }
                }
                return Unit
            }

            9 -> {
                val reminderFound = (p1 as Boolean?)!!
                FutureDescriptionFragment.styleButton(
                    (fragment.binding!! as FutureDescriptionBinding).reminderButton,
                    reminderFound
                )
                FutureDescriptionFragment.styleButton(
                    (fragment.binding!! as FutureDescriptionBinding).reminderButton2,
                    reminderFound
                )
                return Unit
            }

            else -> {
                // Null and false both hide the record button.
                val loggedIn = p1 as Boolean?
                (fragment.binding!! as FutureDescriptionBinding).recordButton.isVisible = loggedIn == true
                return Unit
            }
        }
    }
}
