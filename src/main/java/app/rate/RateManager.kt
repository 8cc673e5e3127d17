/*
 * Decides when to ask the user to rate the app and moves the rating dialog through its states. A
 * MediatorLiveData re-runs evaluateRateConditions whenever a remote threshold, a local counter,
 * the sign-in state or the clock changes. Each true result invokes rateAppRequest until
 * rateAppCompleted turns true. The user-action methods pick the next RateModuleState from the
 * current one and save it through updateRateApp, which persists it and publishes it on rateSource.
 * rateStorage must be a RateStorageImpl, since init and several methods cast it.
 */
package app.rate

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.account.ApiCallAdapter
import app.ratestate.ContentRepository
import app.ratestate.RateStorageImpl
import app.rating.RemoteRateThresholds
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

class RateManager(
    val rateStorage: ContentRepository,
    val rateContext: RemoteRateThresholds,
    val accountInfo: ApiCallAdapter,
    val currentTimeLiveData: LiveData<ZonedDateTime>
) {

    /**
     * Called on each true emission of rateMediator, including repeats; set to null once
     * rateAppCompleted turns true.
     */
    var rateAppRequest: (() -> Unit)? = null

    /** The rate module's state, which RateController shows. */
    val rateSource: MutableLiveData<RateModuleState?>
    /**
     * Holds the latest rate decision; it stays unset until every input has a value.
     */
    val rateMediator: MediatorLiveData<Boolean>

    init {
        // Throws ClassCastException for any other ContentRepository.
        val rateStore = rateStorage as RateStorageImpl
        rateSource = rateStore.rateState
        rateMediator = MediatorLiveData()
        rateMediator.let { rateMediator ->
            rateMediator.addSource(rateContext.appStartsCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateContext.playbackStartsCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateContext.completedPlaybacksCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateContext.ratingEnabled) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateContext.sinceFirstLaunch) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateStore.appStartsCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateStore.playbackStartsCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateStore.playbacksCompletedCount) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(rateStore.firstLaunchTime) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(accountInfo.signedIn as LiveData<Boolean>) {
                evaluateRateConditions(rateMediator)
            }
            rateMediator.addSource(currentTimeLiveData) {
                evaluateRateConditions(rateMediator)
            }
            // LiveData dispatches every setValue, so a true result on each currentTimeLiveData
            // change asks for the rating again.
            rateMediator.observeForever { canRateApp ->
                if (canRateApp) {
                    rateAppRequest?.let { it() }
                }
            }
            // Completion drops the request, so later true results do nothing.
            rateStore.rateAppCompleted.observeForever { completed ->
                if (completed) {
                    rateAppRequest = null
                }
            }
            // The mediator, the state and the clock move the state (RateStateListener kinds 0, 1, 2).
            rateMediator.observeForever(RateStateListener(this@RateManager, 0))
            rateSource.observeForever(RateStateListener(this@RateManager, 1))
            currentTimeLiveData.observeForever(RateStateListener(this@RateManager, 2))
        }
    }

    /**
     * rateContext.ratingEnabled is passed as ratingMinDelay, which the check compares with the
     * signed-in state.
     */
    private fun evaluateRateConditions(
        mediator: MediatorLiveData<Boolean>
    ) =
        evaluateRateConditions(
            mediator,
            rateContext.appStartsCount.value,
            rateContext.ratingEnabled.value,
            rateContext.playbackStartsCount.value,
            rateContext.completedPlaybacksCount.value,
            rateContext.sinceFirstLaunch.value,
            rateStorage.appStartsCount.value,
            (accountInfo.signedIn as LiveData<Boolean>).value,
            rateStorage.playbackStartsCount.value,
            rateStorage.playbacksCompletedCount.value,
            rateStorage.firstLaunchTime.value,
            currentTimeLiveData.value
        )

    fun updateRateApp(state: RateModuleState) {
        with(rateStorage as RateStorageImpl) {
            // Saved first, then published; setting value must happen on the main thread.
            rateStateStore.saveData(state)
            rateState.value = state
        }
    }

    /** The dialog's positive button: the pre-rate "yes" asks for the rating; rating or the complaint finishes the module. */
    fun onUserPositiveAction() {
        // A null state, or any state not listed, changes nothing.
        when (rateSource.value) {
            is RateModuleState.ShowPreRate -> updateRateApp(RateModuleState.ShowRate(true))
            is RateModuleState.ShowRate, is RateModuleState.ShowComplaint -> finishRating()
            else -> Unit
        }
    }

    /** The negative button: the pre-rate "no" leads to the complaint, "later" postpones the rating, the complaint finishes. */
    fun onUserNegativeAction() {
        when (rateSource.value) {
            is RateModuleState.ShowPreRate -> updateRateApp(RateModuleState.ShowComplaint())
            is RateModuleState.ShowRate -> updateRateApp(RateModuleState.PostponedShowRate(Instant.now()))
            is RateModuleState.ShowComplaint -> finishRating()
            else -> Unit
        }
    }

    /** The close button: the rating is asked again once the postponement has passed. */
    fun onUserNeutralAction() {
        // Postpones from any state, including Disabled.
        updateRateApp(RateModuleState.PostponedShowRate(Instant.now()))
    }

    private fun finishRating() {
        // Setting rateAppCompleted also clears rateAppRequest through the observer in init.
        updateRateApp(RateModuleState.Disabled())
        (rateStorage as RateStorageImpl).rateAppCompleted.value = true
    }

    companion object {
        @JvmStatic
        fun evaluateRateConditions(
            mediator: MediatorLiveData<Boolean>,
            appStartsCountParam: Long?,
            ratingMinDelay: Boolean?,
            playbackStartsCountParam: Long?,
            playbacksCompletedCountParam: Long?,
            sinceFirstLaunchParam: Duration?,
            appStartsCount: Int?,
            accountInfo: Boolean?,
            playbacksStartsCount: Int?,
            playbacksCompletedCount: Int?,
            firstLaunchTime: Instant?,
            currentTime: ZonedDateTime?
        ) {

            // A missing input returns without setting a value, so the mediator keeps its previous
            // one.
            if (appStartsCountParam == null) {
                return
            }

            if (ratingMinDelay == null) {
                return
            }

            if (playbackStartsCountParam == null) {
                return
            }

            if (playbacksCompletedCountParam == null) {
                return
            }

            if (sinceFirstLaunchParam == null) {
                return
            }

            if (appStartsCount == null) {
                return
            }

            if (accountInfo == null) {
                return
            }

            if (playbacksStartsCount == null) {
                return
            }

            if (playbacksCompletedCount == null) {
                return
            }

            if (firstLaunchTime == null) {
                return
            }

            if (currentTime == null) {
                return
            }

            // The inputs and thresholds are logged before the decision.
            val appStartsCountString =
                "App starts: (Remote:$appStartsCountParam; Local:$appStartsCount)"

            val playbackStartsString =
                "Playback starts: (Remote:$playbackStartsCountParam; Local:$playbacksStartsCount)"

            val completedStartsString =
                "Playbacks completed: (Remote:$playbacksCompletedCountParam; Local:$playbacksCompletedCount)"

            // Local elapsed time since first launch, used only in the log.
            val firstLaunchTimeDiff = Duration.between(firstLaunchTime, currentTime.toInstant())

            val sinceFirstLaunchString =
                "Since first launch time: (Remote:$sinceFirstLaunchParam; Local:$firstLaunchTimeDiff)"
            val signedInString =
                "Should be signed in condition: (Remote:$ratingMinDelay; Is signed in:$accountInfo)"

            Log.d(
                "app.RateManager",
                "Rate module params. $appStartsCountString; $playbackStartsString; $completedStartsString; $sinceFirstLaunchString; $signedInString"
            )

            // Local app starts must reach the remote count, e.g. 5 local against 5 remote passes.
            val appStartsMeetsCondition = appStartsCount.toLong() >= appStartsCountParam

            // A remote true requires a signed-in user, a remote false a signed-out one.
            val signedInMeetsCondition = accountInfo == ratingMinDelay

            // With a first launch at T and a remote 3 days, this is true only strictly after T
            // plus 3 days.
            val firstLaunchTimeMeetsCondition =
                (sinceFirstLaunchParam.addTo(firstLaunchTime) as Instant).isBefore(currentTime.toInstant())

            // True while both local counts are below their remote values; the result needs the
            // opposite. E.g. remote 5 starts and 3 completions, local 2 and 3: 3 < 3 fails, so the
            // playback check passes.
            val playbackMeetsCondition = playbacksStartsCount < playbackStartsCountParam
                    && playbacksCompletedCount < playbacksCompletedCountParam

            // Emits true only when all four checks pass; a false is emitted too, and it invokes
            // nothing.
            mediator.setValue(
                appStartsMeetsCondition
                        && signedInMeetsCondition
                        && firstLaunchTimeMeetsCondition
                        && !playbackMeetsCondition
            )
        }
    }
}
