package com.belmenix.playnow.ui.player.overlay.description

import utils.buildRequestOptions as withCommonOptions
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import app.binding.DetailBinding
import app.datasource.DataSource
import app.functions.ResultCallback
import app.player.PlayItemResolver
import app.util2.hasNotificationPermission
import org.threeten.bp.Instant
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem

/*
 * EpgDescriptionResultHandler's names for what the EPG description and its layout binding keep.
 */

/** Kind 1 sets the watch-from-start button from the item's availability checker. */
internal typealias EpgItemStatusHandler = EpgDetailsCallback

internal fun EpgDescriptionFragment.bindItem(item: ExtEpgItem) = showExtEpgItem(item)

/** The availability checker of the item described: the "ex_upc_contextual_info" source. */
internal val EpgDescriptionFragment.itemStateProvider get() = exUpcContextualInfo

@Suppress("UNCHECKED_CAST")
internal fun DataSource.liveData() = data as LiveData<Any?>

/** A group of the description's layout, by its root view. */
class DescriptionGroup(val root: View)

/** The recording badge: its text and its blinking icon. */
class EpgRecordingViews(val root: View) {
    val tvRecordInProgress: TextView = root.findViewById(R.id.tv_record_in_progress)
    val ivPhoneRecordIcon: View = root.findViewById(R.id.recording_icon)
}

internal val DetailBinding?.btnShare: TextView get() = this!!.root.findViewById(R.id.btn_share)
internal val DetailBinding?.playButton: TextView get() = this!!.root.findViewById(R.id.play_button)
internal val DetailBinding?.itemPlayerEpgReminderStatus
    get() = DescriptionGroup(this!!.root.findViewById(R.id.item_player_epg_reminder_status))
internal val DetailBinding?.itemPlayerEpgRecording
    get() = EpgRecordingViews(this!!.root.findViewById(R.id.item_player_epg_recording))
internal val DetailBinding?.progressCircle get() = DescriptionGroup(this!!.frameBinding.getProgressCircle())

/** A play result handed on untyped (EpgDescriptionResultHandler kind 7): the resolved PlayItem. */
@Suppress("UNCHECKED_CAST")
internal fun EpgDescriptionFragment.onPlayEpgResult(result: Result<*>) = onPlayEpgResult(result as Result<PlayItem>)

/** The description's handler of a resolved play item. */
internal fun EpgDescriptionFragment.handlePlayItemResult(result: Result<*>) = onPlayEpgResult(result)

/** Resolves [item] into a play item as any product is (an EPG item against the time of the call). */
internal fun PlayItemResolver.resolve(item: ExtEpgItem, callback: (Result<*>) -> Any?) =
    play(item, false, ResultCallback { callback(it as Result<*>) })

/** Resolves [item] against [time]: ended items play as EPG items, running ones as their channel. */
internal fun PlayItemResolver.resolveAt(item: ExtEpgItem, time: Instant, callback: (Result<*>) -> Any?) =
    playEpgItem(item, time, callback)

internal val Context.hasNotificationPermission get() = hasNotificationPermission()

/** The title's layout listener: the logo's margin follows the description's line count. */
internal typealias TitleLayoutListener = DescriptionLineCountListener

/** The app's common image options ([utils.buildRequestOptions]) on an untyped request. */
@Suppress("UNCHECKED_CAST")
internal fun app.multi.GeneralUtils.Companion.buildRequestOptions(request: com.bumptech.glide.RequestBuilder<*>, keepAspectRatio: Boolean): com.bumptech.glide.RequestBuilder<*> =
    (request as com.bumptech.glide.RequestBuilder<Any?>).withCommonOptions(keepAspectRatio)
