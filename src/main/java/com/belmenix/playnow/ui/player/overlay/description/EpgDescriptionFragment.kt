/*
 * Shows the EPG description panel in the player overlay. It starts with the special-channel and
 * TVOD buttons hidden. It then combines `refreshTrigger` with streams from the shared
 * `PlayerViewModel` and the rental view model to toggle the progress circle and those buttons.
 * Along the way it caches the latest reminder, record and ISP type in fields. `onPlayEpgResult`
 * ends a play attempt in one of two ways: a failure goes to the nearest `ErrorReporter` ancestor,
 * and a success goes to the player view model.
 */
package com.belmenix.playnow.ui.player.overlay.description

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.datasource.DataSource
import errors.ErrorReporter
import fragments.ancestors
import app.livedata.combineLatest
import app.livedata.combineLatest3
import app.livedata.filter
import app.livedata.toMediator
import app.livedata.zip3
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named
import app.tv.ui.RentalViewModel

class EpgDescriptionFragment : BaseDescriptionFragment(), ScreenMeasurable {
    /**
     * Starts as null and feeds every combined stream below. Each emission also clears the cached
     * reminder and record.
     */
    internal val refreshTrigger = MutableLiveData<Any?>(null)
    /**
     * Receives each rentals value, so a rental change re-runs the `zip3` block even though its
     * value is ignored there.
     */
    internal val stateTrigger = MutableLiveData<Any?>(null)

    internal var reminder: Reminder? = null
    internal var recordItem: RecordItem? = null
    /**
     * Written as a side effect inside the `zip3` block, from the rental view model's
     * `keyObserver`, rather than from any emitted value.
     */
    internal var ispType: IspType? = null

    internal val playerViewModel: PlayerViewModel by sharedViewModel()
    private val secondaryViewModel: Lazy<RentalViewModel> = sharedViewModel()
    internal val exUpcContextualInfo: DataSource = get(named("ex_upc_contextual_info"))
    internal val ndcaContextualInfo: NdcaStore by inject(named("ndca_contextual_info"))

    override fun getScreenMeasurementParams(): Map<String, String> =
        emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            specialChannelButton.isVisible = false
            tvodButtons.isVisible = false
        }

        // Clears stale values so nothing from a previous item survives a refresh.
        refreshTrigger.observe(viewLifecycleOwner, Observer {
            reminder = null
            recordItem = null
        })
        secondaryViewModel.value.let {
            it.rentalsLiveData.observe(viewLifecycleOwner, Observer { rentals ->
                stateTrigger.value = rentals
            })
        }

        getPlayerViewModel().let { viewModel ->
            zip3(refreshTrigger, viewModel.subscriberContextLiveData, stateTrigger) { item, subscriberContext, _ ->
                ispType = secondaryViewModel.value.keyObserver.value
                item
            }.toMediator().observe(viewLifecycleOwner, Observer {
                // The spinner shows while the refresh item is null and hides once a non-null item
                // comes through.
                binding!!.progressLayout.progressCircle.isVisible = it == null
            })

            val reminderLiveData = combineLatest(refreshTrigger, viewModel.remindersLiveData) { _, reminders ->
                reminders
            }.toMediator()
            // Any emission that is not a `Reminder`, including null, sets `reminder` back to null.
            reminderLiveData.observe(viewLifecycleOwner, Observer { reminder = it as? Reminder })
            // Only non-null reminder emissions hide the spinner, so a null reminder leaves it as
            // it is.
            filter(reminderLiveData) { it != null }
                .observe(viewLifecycleOwner, Observer {
                    binding!!.progressLayout.progressCircle.isVisible = false
                })

            // This uses the view model's `exUpcContextualInfo`, not the fragment's field of the
            // same name.
            combineLatest3(
                refreshTrigger,
                viewModel.liveDigestsLiveData,
                viewModel.exUpcContextualInfo.data,
            ) { item, liveDigests, contextualInfo ->
                if (item == null || liveDigests == null) null else contextualInfo
            }.toMediator().observe(viewLifecycleOwner, Observer {
                binding!!.tvodButtons.isVisible = it != null
            })

            val recordLiveData = combineLatest(refreshTrigger, viewModel.recordsLiveData) { _, records ->
                records
            }.toMediator()
            recordLiveData.observe(viewLifecycleOwner, Observer { recordItem = it as? RecordItem })
            filter(recordLiveData) { it != null }
                .observe(viewLifecycleOwner, Observer {
                    // Visibility reads the cached `recordItem` field rather than the emitted
                    // value, so a non-`RecordItem` emission leaves the button hidden.
                    binding!!.specialChannelButton.isVisible = recordItem != null
                })
        }
    }

    @JvmName("viewModelOf")
    internal fun getPlayerViewModel() = playerViewModel

    // First ancestor that implements ErrorReporter, if any.
    internal fun findParentCallback(): ErrorReporter? {
        return ancestors().firstOrNull { it is ErrorReporter } as? ErrorReporter
    }

    /**
     * On either outcome the spinner is eventually hidden.
     */
    fun onPlayEpgResult(result: Result<PlayItem>) {
        if (result.isFailure) {
            val error = result.exceptionOrNull()
            // If no ancestor implements `ErrorReporter`, the error is dropped but the spinner is
            // still hidden.
            findParentCallback()?.reportError(error)
            binding!!.progressLayout.progressCircle.isVisible = false
        } else {
            val item = result.getOrThrow()
            // The spinner is hidden inside the callback given to `playItem`, not immediately.
            getPlayerViewModel().playItem(item, false) {
                binding!!.progressLayout.progressCircle.isVisible = false
            }
        }
    }

    companion object
}
