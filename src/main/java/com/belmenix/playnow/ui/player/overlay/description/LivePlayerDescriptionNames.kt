package com.belmenix.playnow.ui.player.overlay.description

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.DetailBinding
import app.binding.HeaderBinding
import app.catalog.items.PlayerControlsState
import app.tv.ui.TvodActionButtons
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.player.entity.PlayItem
import app.text.ageRatingIcon as ratingIconOf
import org.threeten.bp.Duration
import specialchannel.SpecialButtonHolder

/*
 * LivePlayerDescriptionFragment's names for what the player's states and its layout binding keep.
 */

/** The special-channel button's state: the item played, its live channel and the subscriber's ISP. */
data class SpecialChannelState(val itemId: Any, val channel: RankLiveId, val ispType: IspType?)

/** The metadata state of the item described; a ready state carries the item. */
sealed interface ItemUiState {
    class Ready(val item: Any?) : ItemUiState
}

/** An entry of the EPG date row: the current EPG item's date, by the item's id. */
class DateState(val epgId: Long)

/** The live channel of the item played: its rank live id (null without an item). */
internal val PlayItem?.liveChannel get() = this?.rankLiveId

internal val Duration.milliseconds get() = toMillis()

/** A click on the programme's time, date or extra text closes the description (the parent's listener). */
internal fun LivePlayerDescriptionFragment.onPlayerItemClick() = listener?.invoke()

/** The item the buttons act for, kept on the rent button. */
internal var TvodActionButtons.itemId: Any?
    get() = rentButton.tag
    set(value) { rentButton.tag = value }

/** Whether the programme described has a reminder, kept on the free button. */
internal var TvodActionButtons.recordingStatus: Boolean
    get() = freeButton.tag == true
    set(value) { freeButton.tag = value }

/** Shows the buttons of a rental state; anything else hides them. */
internal fun TvodActionButtons.setRentalState(state: Any?) =
    if (state is PlayerControlsState) showState(state) else hideAll()

/* The description's views while it is shown (the binding is set from onCreateView to onDestroyView). */
internal val DetailBinding?.timeText: TextView get() = this!!.timeText
internal val DetailBinding?.dateText: TextView get() = this!!.dateText
internal val DetailBinding?.extraText: TextView get() = this!!.extraText
internal val DetailBinding?.selectQualityButton: TextView get() = this!!.root.findViewById(R.id.select_quality_button)
internal val DetailBinding?.metadataText: TextView get() = this!!.root.findViewById(R.id.metadata_text)
internal val DetailBinding?.nextInfo: TextView get() = this!!.root.findViewById(R.id.next_info)
internal val DetailBinding?.previousInfo: TextView get() = this!!.root.findViewById(R.id.previous_info)
internal val DetailBinding?.phasesLayout: View get() = this!!.root.findViewById(R.id.phases_layout)
internal val DetailBinding?.todayTomorrowLayout: View get() = this!!.root.findViewById(R.id.today_tomorrow_layout)
internal val DetailBinding?.mediaRestart: ImageView get() = this!!.root.findViewById(R.id.media_restart)
internal val DetailBinding?.mediaRewind: ImageView get() = this!!.root.findViewById(R.id.media_rewind)
internal val DetailBinding?.reminderButton: TextView get() = this!!.root.findViewById(R.id.reminder_button)
internal val DetailBinding?.recordButton: TextView get() = this!!.root.findViewById(R.id.record_button)
internal val DetailBinding?.watchFromStartButton: TextView get() = this!!.root.findViewById(R.id.watch_from_start_button)
internal val DetailBinding?.noteText: TextView get() = this!!.noteText
internal val DetailBinding?.nameText: TextView get() = this!!.nameText
internal val DetailBinding?.addressText: TextView get() = this!!.addressText
internal val DetailBinding?.phoneText: TextView get() = this!!.phoneText
internal val DetailBinding?.statusText: TextView get() = this!!.statusText
internal val DetailBinding?.genreSeparator: TextView get() = this!!.getGenreSeparator()
internal val DetailBinding?.ratingIcon: ImageView get() = this!!.getRatingIcon()
internal val DetailBinding?.advisorsP: ImageView get() = this!!.getAdvisorsP()
internal val DetailBinding?.advisorsW: ImageView get() = this!!.getAdvisorsW()
internal val DetailBinding?.advisorsS: ImageView get() = this!!.getAdvisorsS()
internal val DetailBinding?.advisorsN: ImageView get() = this!!.getAdvisorsN()
internal val DetailBinding?.panelBinding: HeaderBinding get() = this!!.panelBinding
internal val DetailBinding?.userButtons: View get() = this!!.getUserButtons()

/** The programme's recording badge in the description's header, and its blinking icon. */
internal val HeaderBinding.itemPlayerEpgRecording: View get() = rootView.findViewById(R.id.item_player_epg_recording)
internal val HeaderBinding.recordingIcon: View get() = rootView.findViewById(R.id.recording_icon)

/** The description's special-channel button (the barker's call to action). */
internal val LivePlayerDescriptionFragment.specialButton get() = specialChannelButton
internal var SpecialButtonHolder.onActionClick: (() -> Unit)?
    get() = onClick
    set(value) { onClick = value }

/** The age rating icon of [rating] (app.text's Int.ageRatingIcon in the call form LivesObserver uses). */
internal fun ageRatingIcon(rating: Int) = rating.ratingIconOf()

/** The description's result observer (kind 10: a purchase result; a failure is reported, the player data refreshed). */
internal typealias DescriptionFragmentAction = DescriptionObserver

/**
 * The subscriber's details of the TVOD [id] (appConfig: the "user_tvod_details" definition by id); the barker
 * CTA hands its first value, the Tvod, to purchasedLiveData.
 */
internal fun com.belmenix.playnow.ui.player.PlayerViewModel.launchAppConfig(id: Long?): app.datasource.DataSource =
    appConfig!!.invoke(id) as app.datasource.DataSource

/** The ISP type the purchase step reads. */
internal val LivePlayerDescriptionFragment.productType get() = ispType

/** A rented (TVOD) item's play result, after the purchase step: played, or its error reported. */
@Suppress("UNCHECKED_CAST")
internal fun LivePlayerDescriptionFragment.handlePlayItemResult(result: Result<Any?>) = onRentalItemResult(result as Result<PlayItem>)

/** The catch-up contextual info (availability checker) the purchase step is built with. */
internal val LivePlayerDescriptionFragment.catchupPopoutKey get() = playerViewModel.exUpcContextualInfo
