/*
 * Binds player and rental view-model LiveData onto the live-player description overlay's views and
 * button holders. onViewCreated creates the TVOD and special-channel holders first, then registers
 * observers that fill them and keep ispType, timeSum and seekable current. A nested combineLatest
 * decides whether the restart and rewind controls show. Rental results go through
 * onRentalItemResult, which either loads the item into the player or passes the error to the first
 * ErrorReporter among the parents. The private extensions at the end let Boolean and id states
 * answer the list-style calls the observers make.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import analytics.ScreenMeasurable
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import errors.ErrorReporter
import app.multi.parentChain
import livedata.combineLatest
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named
import specialchannel.SpecialButtonHolder
import app.tv.ui.RentalViewModel
import app.tv.ui.TvodActionButtons
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class LivePlayerDescriptionFragment : BaseDescriptionFragment(), ScreenMeasurable {
    private val rentalViewModel by sharedViewModel<RentalViewModel>()
    internal val playerViewModel by sharedViewModel<PlayerViewModel>()
    /**
     * The named qualifier picks which NdcaStore binding Koin returns; it is resolved when the
     * fragment is constructed.
     */
    private val analyticsTracker: NdcaStore = get(named("ndca_contextual_info"))

    /**
     * Both holders are assigned in onViewCreated before any observer that uses them is registered;
     * moving that assignment below the observers would make them read an uninitialized lateinit.
     */
    internal lateinit var buttons: TvodActionButtons
    internal lateinit var specialChannelButton: SpecialButtonHolder
    /**
     * Read on each emission rather than captured once. While it is null, the combined check below
     * keeps restart and rewind hidden.
     */
    internal var ispType: IspType? = null
    internal var timeSum: Long? = null
    /**
     * True when seek availability emits true, or for one ISP type whatever the emission; a null
     * emission otherwise gives false.
     */
    internal var seekable = false

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The quality button shows for any non-null rental state and hides for null.
        rentalViewModel.rentalStateLiveData.observe(viewLifecycleOwner) {
            binding.selectQualityButton.isVisible = it != null
        }

        buttons = TvodActionButtons(binding.tvodButtons)
        specialChannelButton = SpecialButtonHolder(binding.specialChannelButton)

        // All three text views share one click handler.
        binding.timeText.setOnClickListener {
            onPlayerItemClick()
        }
        binding.dateText.setOnClickListener {
            onPlayerItemClick()
        }
        binding.extraText.setOnClickListener {
            onPlayerItemClick()
        }

        with(playerViewModel) {
            // An item without a liveChannel sets controlsState to null.
            currentPlayItemLiveData.observe(viewLifecycleOwner) { item ->
                specialChannelButton.controlsState = item.liveChannel?.let { channel ->
                    SpecialChannelState(item.id, channel, ispType)
                }
            }

            currentExtEpgLiveData.observe(viewLifecycleOwner) {
                // A null EPG or a null duration leaves timeSum null.
                timeSum = it?.duration?.milliseconds
            }
            trackingDataLiveData.observe(viewLifecycleOwner) {
                // This assignment goes through the extension setter below, which stores into
                // descriptionPosition on the view model.
                position = it.position
            }
            seekAvailableLiveData.observe(viewLifecycleOwner) {
                seekable = it == true || ispType == IspType.AIRTEL
            }

            purchasedLiveData.observe(viewLifecycleOwner) { itemId ->
                buttons.itemId = itemId
            }
            overlayEpgItemsLiveData.observe(viewLifecycleOwner, buttons::setRentalState)
            recordingStatusLiveData.observe(viewLifecycleOwner) {
                buttons.recordingStatus = it
            }

            // Only a Ready state holding an Epg item fills the text, formatted with "MMM d" in the
            // default zone and locale; every other state clears it.
            pendingMetadataLiveData.observe(viewLifecycleOwner) { state ->
                binding.metadataText.text =
                    when (val item = (state as? ItemUiState.Ready)?.item) {
                        is PlayItem.Epg -> LocalDateTime.ofInstant(
                            item.start,
                            ZoneId.systemDefault(),
                        ).format(DateTimeFormatter.ofPattern("MMM d").withLocale(Locale.getDefault()))
                        else -> ""
                    }
            }

            nextEpgLiveData.observe(viewLifecycleOwner) {
                binding.nextInfo.isVisible = it.isNotEmpty()
            }
            previousEpgLiveData.observe(viewLifecycleOwner) {
                binding.previousInfo.isVisible = it.isNotEmpty()
            }
            dallaVanStateLiveData.observe(viewLifecycleOwner) {
                binding.phasesLayout.isVisible = it.visibleCurrentProgramItem != null
            }
            epgDateLiveData.observe(viewLifecycleOwner) {
                // The value is an id. A null id yields no DateState, so the row hides; a non-null
                // id yields one, so the row shows.
                binding.todayTomorrowLayout.isVisible = it.any { it is DateState }
            }
            // The inner stream is true when a next entry exists or the metadata is Ready; the
            // dallaVan value is ignored, but its emissions re-run the check. The outer check
            // passes when an ISP type is set, date.size is 1 (the id is non-null) and a rental
            // state exists. Example: next true, id 42, rental state present, ispType set gives
            // true.
            combineLatest(
                combineLatest(
                    nextEpgLiveData,
                    pendingMetadataLiveData,
                    dallaVanStateLiveData,
                ) { next, meta, _ ->
                    next.isNotEmpty() || meta is ItemUiState.Ready
                },
                epgDateLiveData,
                playerViewModel.overlayEpgItemsLiveData,
            ) { visible, date, rentalState ->
                visible && (ispType != null) && date.size == 1 && rentalState != null
            }.observe(viewLifecycleOwner) { archiveAvailable ->
                binding.mediaRestart.isVisible = archiveAvailable &&
                    (ispType == IspType.NC_PLUS || ispType == IspType.AIRTEL)
                // Rewind is narrower than restart: it needs one specific ISP type, while restart
                // accepts two.
                binding.mediaRewind.isVisible = archiveAvailable && ispType == IspType.AIRTEL
            }
            // Called after every observer is attached.
            refresh()
        }
    }

    // Plays the rented item on success, otherwise hands the error to the nearest parent reporter.
    internal fun onRentalItemResult(result: Result<PlayItem>) {
        result.onSuccess {
            // The item is loaded with false and an empty callback.
            playerViewModel.loadItem(it, false) { }
        }
        // If no parent ErrorReporter is found, the error is dropped.
        result.exceptionOrNull()?.let {
            parentListener?.reportError(it)
        }
    }

    /**
     * The lookup walks parentChain from this fragment on every read and takes the first
     * ErrorReporter it finds.
     */
    internal val parentListener: ErrorReporter?
        get() = parentChain(this).firstOrNull { it is ErrorReporter } as? ErrorReporter
}

/* List-valued EPG states, read from the Boolean and id states this program keeps. */
/** A next/previous EPG state holds an entry while it is true. */
private fun Boolean.isNotEmpty() = this
/** The current programme shows in the phases row while the state is true. */
private val Boolean.visibleCurrentProgramItem get() = takeIf { it }
/** The EPG date row: one DateState for the current EPG item's id. */
private val Any?.dateStates get() = listOfNotNull((this as? Long)?.let(::DateState))
/**
 * Checks the zero-or-one DateState built from the id.
 */
private inline fun Long?.any(predicate: (DateState) -> Boolean) = dateStates.any(predicate)
/**
 * Gives 0 for a null or non-Long value, otherwise 1.
 */
private val Any?.size get() = dateStates.size
/** The tracked item's position (a play item's start position). */
private val Any?.position get() = (this as? PlayItem)?.position
/** What the description keeps of it on the view model (more specific than the above for the view model). */
private var PlayerViewModel.position
    get() = descriptionPosition
    set(value) { descriptionPosition = value }
/** The item played, once its live channel was found. */
private val PlayItem?.id get() = this!!.id
