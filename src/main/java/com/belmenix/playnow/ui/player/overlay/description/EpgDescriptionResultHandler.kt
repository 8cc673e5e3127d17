/*
 * Applies values that the EPG description screen observes, or gets back from its own requests, to
 * that screen, with kind choosing how p1 is cast and used. Kind 0 binds a new item and rebuilds
 * its observers and button listeners. Kinds 1, 2 and 10 restyle the reminder, record button and
 * recording status views, and kinds 3 to 8 handle results of reminder, record and playback
 * requests. Kind 9, kind 11 and the fallback store the record item, ISP type and reminder on the
 * fragment; EpgDescriptionClickListener reads the record item and reminder to choose delete or
 * add.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.animation.ObjectAnimator
import android.view.View
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import app.cache.holder.DeviceConfig
import org.threeten.bp.Instant
import app.multi.GeneralUtils
import com.google.android.material.color.MaterialColors

/**
 * Shared callback of the EPG description screen; [kind] selects which observed value is handled.
 */
class EpgDescriptionResultHandler(
    private val fragment: EpgDescriptionFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * The animator is held per handler instance, so only a later kind 10 call on this same
     * instance cancels a pulse it started.
     */
    private var recordAnimator: ObjectAnimator? = null

    /**
     * Each branch casts p1 to the type its kind expects, and a value of another type throws
     * ClassCastException. The non-null casts in kinds 1, 3 to 8 and 10 also throw on null.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // A null item changes nothing. Otherwise the reminder and record buttons get the
            // toEpgItem() result, which the click listener casts to EpgItem, and the play button
            // gets the ExtEpgItem it casts back.
            0 -> (p1 as ExtEpgItem?)?.let { item ->
                val epgItem = item.toEpgItem()
                fragment.bindItem(item)
                // Bound to viewLifecycleOwner, so it stops with the view. Every non-null item
                // replaces the observers bound to the view.
                fragment.itemStateProvider.liveData().removeObservers(fragment.viewLifecycleOwner)
                fragment.itemStateProvider.liveData().observe(
                    fragment.viewLifecycleOwner,
                    IdObserver(11, EpgItemStatusHandler(fragment, item, 1))
                )
                fragment.binding.btnShare.setOnClickListener(EpgDescriptionClickListener(fragment, epgItem, 0))
                fragment.binding.recordButton.setOnClickListener(EpgDescriptionClickListener(fragment, epgItem, 1))
                fragment.binding.playButton.setOnClickListener(EpgDescriptionClickListener(fragment, item, 2))
                // This runs for every non-null item, so each rebinding also reloads reminders and
                // records.
                fragment.playerViewModel.apply {
                    reminderRepository.refresh()
                    recordsRepository.refresh()
                }
            }
            1 -> {
                val hasReminder = p1 as Boolean
                // True shows the reminder status row and gives the share button the red rounded
                // style, primary text color and a start icon. False hides the row and restores the
                // neutral style with no icon.
                with(fragment.binding.itemPlayerEpgReminderStatus) {
                    root.visibility = if (hasReminder) View.VISIBLE else View.GONE
                }
                with(fragment.binding.btnShare) {
                    if (hasReminder) {
                        setBackgroundResource(R.drawable.shape_rounded_standard_red)
                        setTextColor(MaterialColors.getColor(context, R.attr.colorPrimary, -1))
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_answers_extra_action_mobile,
                            0,
                            0,
                            0
                        )
                    } else {
                        // Tablets and phones use different neutral backgrounds, the same choice
                        // kind 10 makes for the record button.
                        setBackgroundResource(
                            if (DeviceConfig.isTablet) R.drawable.shape_rounded_disabled else R.drawable.movie_button_background_mobile
                        )
                        setTextColor(
                            MaterialColors.getColor(context, R.attr.colorOnSurface, -1)
                        )
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    }
                }
            }
            2 -> {
                // Unlike kind 1, this cast allows null, which hides the button just as false does.
                val isRecordAvailable = p1 as Boolean?
                fragment.binding.recordButton.visibility = if (isRecordAvailable == true) View.VISIBLE else View.GONE
            }
            // Kinds 3 to 6 answer the click listener's reminder delete, reminder add, record
            // delete and record add. Success is ignored here, and a failure is handed with the
            // parent callback to GeneralUtils.completeResult, or dropped when no parent callback
            // is found.
            3 -> (p1 as Result<*>).let { result ->
                if (result.isFailure) {
                    fragment.findParentCallback()?.let { GeneralUtils.completeResult(result, it) }
                }
            }
            4 -> (p1 as Result<*>).let { result ->
                if (result.isFailure) {
                    fragment.findParentCallback()?.let { GeneralUtils.completeResult(result, it) }
                }
            }
            5 -> (p1 as Result<*>).let { result ->
                if (result.isFailure) {
                    fragment.findParentCallback()?.let { GeneralUtils.completeResult(result, it) }
                }
            }
            6 -> (p1 as Result<*>).let { result ->
                if (result.isFailure) {
                    fragment.findParentCallback()?.let { GeneralUtils.completeResult(result, it) }
                }
            }
            // The result goes to the fragment without this handler checking success or failure.
            7 -> fragment.onPlayEpgResult(p1 as Result<*>)
            8 -> (p1 as Result<*>).let { result ->
                if (fragment.isResumed) {
                    if (result.isSuccess) {
                        // On success, onLoadFailed is invoked with true and then the listener,
                        // before restart and resume. The click listener's current-event branch
                        // runs restart first and never calls resume.
                        fragment.playerViewModel.onLoadFailed?.invoke(true)
                        fragment.listener?.invoke()
                        fragment.playerViewModel.restart()
                        fragment.playerViewModel.resume()
                    } else {
                        fragment.findParentCallback()?.let { GeneralUtils.completeResult(result, it) }
                    }
                    fragment.binding.progressCircle.root.visibility = View.GONE
                }
            }
            // The click listener's kind 1 reads this to choose between deleting this record and
            // adding one.
            9 -> fragment.recordItem = p1 as RecordItem?
            10 -> {
                val isRecordEnabled = p1 as Boolean
                fragment.binding.itemPlayerEpgRecording.root.visibility =
                    if (isRecordEnabled) View.VISIBLE else View.GONE
                // Only the first matching state (in progress, saved, scheduled) is shown.
                recordAnimator?.cancel()
                recordAnimator = null
                // cancel() leaves alpha where the pulse stopped, so it is reset to fully opaque
                // before a new state is chosen.
                fragment.binding.itemPlayerEpgRecording.ivPhoneRecordIcon.alpha = 1f
                run {
                    // An item on air gets the in-progress text and a new pulse, and an ended one
                    // gets the saved text. One not yet started gets the scheduled text and record
                    // icon. A null trigger changes neither text nor icon, which keep their last
                    // values.
                    fragment.refreshTrigger.value?.let { trigger ->
                        if (trigger.isOn(Instant.now())) {
                            fragment.binding.itemPlayerEpgRecording.tvRecordInProgress.text =
                                fragment.context?.getString(R.string.record_in_progress)
                            // Pulses alpha 0 to 1 and back, 1000 ms each way, until the next
                            // call, which cancels it.
                            recordAnimator = ObjectAnimator.ofFloat(
                                fragment.binding.itemPlayerEpgRecording.ivPhoneRecordIcon,
                                View.ALPHA,
                                0f,
                                1f
                            ).apply {
                                repeatCount = ObjectAnimator.INFINITE
                                repeatMode = ObjectAnimator.REVERSE
                                duration = 1000L
                            }.also { it.start() }
                            fragment.binding.itemPlayerEpgRecording.ivPhoneRecordIcon.setBackgroundResource(R.drawable.ic_player_drawer_stop_record_normal)
                            return@run
                        }
                    }
                    fragment.refreshTrigger.value?.let { trigger ->
                        if (trigger.hasEnded(Instant.now())) {
                            fragment.binding.itemPlayerEpgRecording.tvRecordInProgress.text =
                                fragment.context?.getString(R.string.record_saved)
                            fragment.binding.itemPlayerEpgRecording.ivPhoneRecordIcon.setBackgroundResource(R.drawable.ic_player_drawer_stop_record_normal)
                            return@run
                        }
                    }
                    fragment.refreshTrigger.value?.let { trigger ->
                        if (!trigger.hasStarted(Instant.now())) {
                            fragment.binding.itemPlayerEpgRecording.tvRecordInProgress.text =
                                fragment.context?.getString(R.string.record_scheduled)
                            fragment.binding.itemPlayerEpgRecording.ivPhoneRecordIcon.setBackgroundResource(R.drawable.ic_player_drawer_record_background_mobile)
                        }
                    }
                }
                // The button takes its style from the same flag that shows the recording row.
                // Enabled gives the cancel label, red style and a device-specific recording icon;
                // disabled gives the record-now label and neutral style.
                fragment.binding.recordButton.apply {
                    if (isRecordEnabled) {
                        setBackgroundResource(R.drawable.shape_rounded_standard_red)
                        setText(R.string.cancel_record)
                        setTextColor(MaterialColors.getColor(context, R.attr.colorPrimary, -1))
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (DeviceConfig.isTablet) R.drawable.ic_recording_dot else R.drawable.ic_phone_detailed_start_record_icon,
                            0,
                            0,
                            0
                        )
                    } else {
                        setText(R.string.record_now)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_phone_detailed_record_icon,
                            0,
                            0,
                            0
                        )
                        setTextColor(MaterialColors.getColor(context, R.attr.colorOnSurface, -1))
                        setBackgroundResource(
                            if (DeviceConfig.isTablet) R.drawable.shape_rounded_disabled else R.drawable.movie_button_background_mobile
                        )
                    }
                }
            }
            // The value is only stored here; no branch of this handler reads it.
            11 -> fragment.ispType = p1 as IspType?
            else -> fragment.reminder = p1 as Reminder?
        }
    }
}

/* The refresh trigger holds the ExtEpgItem described (EpgDescriptionPredicate reads it so). */
private fun Any.isOn(time: Instant) = (this as ExtEpgItem).isOn(time)
/**
 * Like isOn above, each helper casts its receiver and throws ClassCastException if the refresh
 * trigger holds anything but an ExtEpgItem. Callers reach these helpers only through ?.let, so a
 * null value never gets here.
 */
private fun Any.hasEnded(time: Instant) = (this as ExtEpgItem).hasEnded(time)
private fun Any.hasStarted(time: Instant) = (this as ExtEpgItem).hasStarted(time)
