/*
 * Serves as the observer function for every source of one MediatorLiveData<Boolean>. Each instance
 * holds a RateManager, the target and a kind. On each emission it calls
 * RateManager.evaluateRateConditions with the target and eleven inputs. All of these inputs are
 * read from the view model's LiveData values except the one the emission carries. Any LiveData
 * that has not emitted yet reads as null, and that null is passed on as is. So
 * evaluateRateConditions must cope with missing inputs.
 */
package app.rate

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * Re-evaluates the rate conditions with the changed source value in place of its stored one;
 * [kind] tells which source changed.
 */
class RateStateCallback(
    val viewModel: RateManager,
    val target: MediatorLiveData<Boolean>,
    val kind: Int
) : (Any?) -> Unit {
    /**
     * The cast on p1 must match the type of the slot the kind replaces. A value of another type
     * throws ClassCastException, while null passes every cast here.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // Kind 0: p1 replaces rateContext.appStartsCount, the first input, as a Long.
            0 -> RateManager.evaluateRateConditions(
                target,
                p1 as Long?,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 1: p1 replaces rateStorage.appStartsCount as an Int, while
            // rateContext.appStartsCount is still read from its LiveData. For example, p1 = 4 is
            // evaluated as four stored app starts whatever value the storage LiveData currently
            // returns.
            1 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                p1 as Int?,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 2: p1 replaces rateStorage.playbackStartsCount as an Int. For p1 = 3,
            // evaluation sees 3 even if the storage LiveData still returns 2.
            2 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                p1 as Int?,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 3: p1 replaces rateStorage.playbacksCompletedCount as an Int.
            3 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                p1 as Int?,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 4: p1 is the signed-in flag as a Boolean. Every other kind reads this flag by
            // casting accountInfo.signedIn to LiveData<Boolean>.
            4 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                p1 as Boolean?,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 5: p1 replaces the current time, the last input, as a ZonedDateTime, so every
            // clock tick re-runs the evaluation.
            5 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                p1 as ZonedDateTime?,
            )
            // Kind 6: p1 replaces rateContext.ratingEnabled as a Boolean.
            6 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                p1 as Boolean?,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 7: p1 replaces rateContext.playbackStartsCount as a Long. Its storage
            // counterpart is cast to Int in kind 2, so the two counts travel as different types.
            7 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                p1 as Long?,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 8: p1 replaces rateContext.completedPlaybacksCount as a Long.
            8 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                p1 as Long?,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            // Kind 9: p1 replaces rateContext.sinceFirstLaunch as a Duration. Any kind not matched
            // above falls to the final branch, where p1 replaces rateStorage.firstLaunchTime as an
            // Instant.
            9 -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                p1 as Duration?,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                viewModel.rateStorage.firstLaunchTime.value,
                viewModel.currentTimeLiveData.value,
            )
            else -> RateManager.evaluateRateConditions(
                target,
                viewModel.rateContext.appStartsCount.value,
                viewModel.rateContext.ratingEnabled.value,
                viewModel.rateContext.playbackStartsCount.value,
                viewModel.rateContext.completedPlaybacksCount.value,
                viewModel.rateContext.sinceFirstLaunch.value,
                viewModel.rateStorage.appStartsCount.value,
                (viewModel.accountInfo.signedIn as androidx.lifecycle.LiveData<Boolean>).value,
                viewModel.rateStorage.playbackStartsCount.value,
                viewModel.rateStorage.playbacksCompletedCount.value,
                p1 as Instant?,
                viewModel.currentTimeLiveData.value,
            )
        }
    }
}
