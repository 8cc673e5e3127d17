/*
 * Runs a description screen on top of FuturePastBaseDescriptionFragment, inflated by
 * FutureDescriptionBindingInflater. onViewCreated connects epgItem, hasAccess and logos, along
 * with view model sources such as the subscriber context, user lives, reminders, live digests and
 * records, into combined LiveData. Each combination is observed for the view's lifecycle through
 * an IdObserver. Some derived values feed further combinations: the records state becomes
 * stateLiveData, which joins a reminders mapping, user lives and epgItem in
 * ReminderVisibilityUpdater. styleButton switches a TextView between two complete looks.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.binding.ActionLambda
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import com.belmenix.playnow.ui.player.PlayerValueMapper
import app.cache.holder.DeviceConfig
import app.datasource2.ObreVoCombiner
import ui.dialog.DispatchClickListener
import app.livedata.combineLatest
import app.livedata.combineLatest3
import app.livedata.combineLatest4
import app.livedata.filter
import app.livedata.map
import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.livedata.toMediator
import app.livedata.zip3
import reporting.ErrorReporter
import app.multi.MiscUtils
import com.google.android.material.color.MaterialColors

class FutureDescriptionFragment :
    FuturePastBaseDescriptionFragment(FutureDescriptionBindingInflater) {

    var recordItem: RecordItem? = null
    var reminder: Reminder? = null
    /**
     * Holds false until onViewCreated replaces it with the mapped records state; anything reading
     * it before then sees false.
     */
    private var stateLiveData: LiveData<Boolean> = MutableLiveData(false)

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun styleButton(view: TextView, active: Boolean) {
            if (active) {
                view.setBackgroundResource(2131231196)
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    2131231242, 0, 0, 0
                )
                view.setTextColor(MaterialColors.getColor(view.context, 2130968923, Color.WHITE))
                view.setText(2131951723)
            } else {
                view.setBackgroundResource(if (DeviceConfig.useAlternativeStyle) 2131230964 else 2131230962)
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (DeviceConfig.useAlternativeStyle) 2131231224 else 2131231225,
                    0,
                    0,
                    0
                )
                view.setTextColor(MaterialColors.getColor(view.context, 2130968922, Color.WHITE))
                view.setText(2131952434)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is found on the root by id because the binding keeps no field for it;
        // binding!! throws if no binding exists yet.
        binding!!.root.findViewById<Toolbar>(com.belmenix.playnow.R.id.descriptionToolbar)
            .setNavigationOnClickListener(DispatchClickListener(25, this))
        FuturePastBaseDescriptionCallback(this, 0).let { callback ->
            hasAccess.observe(
                viewLifecycleOwner, IdObserver(
                    13, callback
                )
            )
        }
        val first = viewModel
        // Combines epgItem, the subscriber context and the user lives through ObreVoCombiner;
        // DescriptionStateCallback receives the result.
        toMediator(
            combineLatest3(
                epgItem, first.subscriberContextLiveData, first.userLivesDataSource.data,
                ObreVoCombiner(8)
            )
        ).let { mediator ->
            mediator.observe(
                viewLifecycleOwner,
                IdObserver(12, DescriptionStateCallback(this, first, 3))
            )
        }
        val mapper = DescriptionBiFunction(2)
        val remindersLiveData = first.remindersLiveData
        val mutableRecords = toMediator(
            combineLatest(
                epgItem, remindersLiveData, mapper
            )
        )
        // The same mediator is observed twice: once for every value and once, below, as whether
        // it holds a reminder.
        mutableRecords.observe(
            viewLifecycleOwner,
            IdObserver(12, FutureDescriptionAction(this, 8))
        )
        // This second observer differs from the first only in the PlayerValueMapper applied and
        // the FutureDescriptionAction it is built with.
        map(mutableRecords, PlayerValueMapper(17)).observe(
            viewLifecycleOwner,
            IdObserver(12, FutureDescriptionAction(this, 9))
        )
        // Joins epgItem, the live digests and the contextual info, read as AvailabilityChecker,
        // through a predicate that gets both the view model and this fragment.
        toMediator(
            zip3(
                epgItem, first.liveDigestsLiveData, first.exUpcContextualInfo.data as LiveData<AvailabilityChecker?>,
                EpgDescriptionPredicate(first, this, 1)
            )
        ).let { mediator ->
            mediator.observe(
                viewLifecycleOwner,
                IdObserver(
                    12, FutureDescriptionAction(this, 10)
                )
            )
        }
        // Kept in a variable because it is observed directly and also mapped into stateLiveData.
        val recordsState = toMediator(
            combineLatest(
                epgItem,
                first.recordsRepository.data,
                ActionLambda(12, this)
            )
        )
        recordsState.observe(
            viewLifecycleOwner,
            IdObserver(
                12, FutureDescriptionAction(this, 1)
            )
        )
        // stateLiveData must be reassigned here before combineLatest4 below reads it; otherwise
        // that combination would keep the initial LiveData holding false.
        stateLiveData = map(recordsState, PlayerValueMapper(14)) as LiveData<Boolean>
        stateLiveData.observe(
            viewLifecycleOwner,
            IdObserver(12, FutureDescriptionAction(this, 2))
        )
        // A second combination of epgItem and reminders, built with DescriptionBiFunction(1)
        // rather than the mapper at 356, so its values can differ from mutableRecords.
        remindersLiveData.let { liveData ->
            toMediator(
                combineLatest(
                    epgItem, liveData, DescriptionBiFunction(1)
                )
            ).let { mediator ->
                mediator.observe(
                    viewLifecycleOwner,
                    IdObserver(
                        12, FutureDescriptionAction(this, 3)
                    )
                )
                // Joins the mapped reminders mediator, the records state, the user lives and
                // epgItem through ReminderVisibilityUpdater, and observes the result with a
                // PlayerValueMapper.
                combineLatest4(
                    map(mediator, PlayerValueMapper(15)) as LiveData<Boolean>,
                    stateLiveData,
                    first.userLivesDataSource.data as LiveData<List<SpecLiveDigest>?>,
                    epgItem,
                    ReminderVisibilityUpdater(this)
                ).observe(
                    viewLifecycleOwner,
                    IdObserver(12, PlayerValueMapper(16))
                )
            }
        }
        // epgItem is also observed by itself, in addition to its part in every combination above.
        epgItem.observe(
            viewLifecycleOwner,
            IdObserver(13, DescriptionStateCallback(this, FutureDescriptionAction(this, 0), 4))
        )
        logos.observe(
            viewLifecycleOwner, IdObserver(
                13, FuturePastBaseDescriptionCallback(this, 1)
            )
        )
    }

    /**
     * Returns the first element of MiscUtils.parentChain(this) that is an ErrorReporter, or null
     * when there is none.
     */
    fun findHost(): ErrorReporter? {
        return MiscUtils.parentChain(this)
            .firstOrNull { it is ErrorReporter } as? ErrorReporter
    }
}
