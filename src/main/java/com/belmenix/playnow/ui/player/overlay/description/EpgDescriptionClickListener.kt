/*
 * Turns a tap on an EPG description button into a repository call or a playback request on the
 * fragment's player view model. For reminder and record taps, the code chooses delete or add from
 * the reminder or record item the fragment already holds. It passes an EpgDescriptionResultHandler
 * whose kind reacts only to failure. A play tap restarts the current event, reports an empty EPG,
 * or resolves a play item. Whether seeking is available decides between the direct resolve and the
 * time-based one.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Build
import android.view.View
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.model.playitem.exception.EmptyEpgException
import com.belmenix.playnow.ui.ExitConfirmDialogFragment
import org.threeten.bp.Instant
import app.util2.hasNotificationPermission
import app.player.EpgActionCallback

/**
 * Click handler of the EPG description buttons: 0 toggles the reminder, 1 toggles the recording, else plays the item.
 */
class EpgDescriptionClickListener(
    private val fragment: EpgDescriptionFragment,
    private val item: IEpgItem,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException for anything but an EpgItem.
                // EpgDescriptionResultHandler builds the kind 0 and 1 listeners from the
                // toEpgItem() result, and the kind 2 listener from the ExtEpgItem itself.
                item as EpgItem
                // On API 33 and later, a missing notification permission shows
                // ExitConfirmDialogFragment and returns, so no reminder is added or deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!fragment.requireContext().hasNotificationPermission) {
                        ExitConfirmDialogFragment()
                            .show(fragment.childFragmentManager, "FUTURE EPG DESCRIPTION FRAGMENT")
                        return
                    }
                }
                // A held reminder, stored by the handler's fallback kind, makes the tap delete it
                // by id. With none held, the tap adds one for this item. Result kinds 3 and 4 act
                // only on failure.
                val reminder = fragment.reminder
                if (reminder != null) {
                    fragment.playerViewModel.reminderRepository.delete(reminder.id, EpgDescriptionResultHandler(fragment, 3))
                } else {
                    fragment.playerViewModel.reminderRepository.add(
                        AddReminder(item.id), EpgDescriptionResultHandler(fragment, 4)
                    )
                }
            }
            1 -> {
                item as EpgItem
                // Recordings use the same toggle: recordItem comes from handler kind 9, a delete
                // reports through kind 5 and an add through kind 6.
                val recordItem = fragment.recordItem
                if (recordItem != null) {
                    fragment.playerViewModel.recordsRepository.delete(recordItem.id, EpgDescriptionResultHandler(fragment, 5))
                } else {
                    fragment.playerViewModel.recordsRepository.add(
                        Pair(item.id, null), EpgDescriptionResultHandler(fragment, 6)
                    )
                }
            }
            else -> {
                // The spinner is shown first. The restart and negative-id branches hide it again,
                // while both resolve branches leave it visible.
                fragment.binding.progressCircle.root.visibility = View.VISIBLE
                val currentEvent = fragment.playerViewModel.currentExtEpgLiveData.value
                item as ExtEpgItem
                // With no current event the left side is null, so the comparison fails and the
                // item is resolved rather than restarted.
                if (currentEvent?.id == item.id) {
                    fragment.playerViewModel.restart()
                    fragment.playerViewModel.onLoadFailed?.invoke(true)
                    fragment.listener?.invoke()
                    fragment.binding.progressCircle.root.visibility = View.GONE
                } else {
                    AppLogger.logger.debug(
                        "acme.UnavailableItemDescriptionFragment",
                        "Play (force from start: false) $item",
                        null
                    )
                    Instant.now().let { now ->
                        if (item.id < 0) {
                            fragment.findParentCallback()?.report(
                                EmptyEpgException()
                            )
                            fragment.binding.progressCircle.root.visibility = View.GONE
                        } else {
                            fragment.playerViewModel.updateTrackingData(item)

                            // Only a true value takes the direct resolve into
                            // handlePlayItemResult. False or a value not yet set resolves at the
                            // current time through EpgActionCallback, which also gets the instant
                            // taken above.
                            if (fragment.playerViewModel.seekAvailableLiveData.value == true) {
                                fragment.playerViewModel.playItemResolver.resolve(item, fragment::handlePlayItemResult)
                            } else {
                                val callback = EpgActionCallback(
                                    fragment,
                                    item,
                                    now,
                                    false,
                                    1
                                )
                                fragment.playerViewModel.playItemResolver.resolveAt(
                                    item,
                                    Instant.now(),
                                    callback
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
