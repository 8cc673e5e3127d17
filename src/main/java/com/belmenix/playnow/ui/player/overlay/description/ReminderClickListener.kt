/*
 * Handles taps on the description screen's record or reminder toggle, with the mode choosing
 * which. Each tap either deletes the record or reminder the fragment already holds or adds one for
 * the EPG item. It hands the repository a FutureDescriptionAction whose code differs per
 * operation: 4 and 6 for records, 5 and 7 for reminders.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Build
import android.view.View
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.ui.ExitConfirmDialogFragment
import app.util2.CommonUtils

internal class ReminderClickListener(
    private val fragment: FutureDescriptionFragment,
    private val epgItem: EpgItem,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Copying the nullable property to a local lets the null check smart-cast it.
                val recordItem = fragment.recordItem
                if (recordItem != null) {
                    fragment.viewModel.recordsRepository.delete(
                        recordItem.id,
                        FutureDescriptionAction(fragment, 4)
                    )
                } else {
                    // The pair carries only the EPG id, with a null second element.
                    fragment.viewModel.recordsRepository.add(
                        Pair(epgItem.id, null),
                        FutureDescriptionAction(fragment, 6)
                    )
                }
            }
            else -> {
                // From Android 13, where posting notifications needs a runtime permission, a
                // missing grant shows the dialog and leaves the reminder untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && !CommonUtils.hasNotificationPermission(fragment.requireContext())
                ) {
                    ExitConfirmDialogFragment().show(
                        fragment.childFragmentManager,
                        "FUTURE EPG DESCRIPTION FRAGMENT"
                    )
                } else {
                    val reminder = fragment.reminder
                    if (reminder != null) {
                        fragment.viewModel.reminderRepository.delete(
                            reminder.id,
                            FutureDescriptionAction(fragment, 5)
                        )
                    } else {
                        fragment.viewModel.reminderRepository.add(
                            AddReminder(epgItem.id),
                            FutureDescriptionAction(fragment, 7)
                        )
                    }
                }
            }
        }
    }

}
