/*
 * Maps a click in the live player description to an action chosen by kind: 0 toggles recording, 1
 * restarts playback and then calls the fragment's listener, and any other kind toggles a reminder,
 * with results sent to a DescriptionObserver.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Build
import android.view.View
import app.util2.CommonUtils
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.ui.ExitConfirmDialogFragment
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback

class DescriptionClickListener(
    val fragment: LivePlayerDescriptionFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> fragment.playerViewModel.toggleRecord(DescriptionObserver(fragment, 7))

            1 -> {
                fragment.playerViewModel.restart()
                fragment.listener?.invoke()
            }

            else -> {
                // From Android 13 on, a missing notification permission shows the dialog and
                // returns, so the reminder is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !CommonUtils.hasNotificationPermission(
                        fragment.requireContext()
                    ))
                {
                    ExitConfirmDialogFragment().show(
                        fragment.childFragmentManager,
                        "FUTURE EPG DESCRIPTION FRAGMENT",
                    )
                    return
                }
                with(fragment.playerViewModel) {
                    val resultObserver = DescriptionObserver(fragment, 9)
                    // Each also returns its non-null receiver, so only one branch runs: a present
                    // recording state value deletes by its id, otherwise the current extended EPG
                    // item gets a reminder, and with neither the attempt is only logged.
                    recordingStateLiveData.value?.also {
                        reminderRepository.delete(it.id, resultObserver)
                    } ?: currentExtEpgLiveData.value?.also {
                        reminderRepository.add(AddReminder(it.id), SwitchCallback(15, resultObserver, it))
                    } ?: AppLogger.info("app.PlayerVM", "Could not toggle reminder", null)
                }
            }
        }
    }
}
