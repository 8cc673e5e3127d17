package app.rate

import com.belmenix.playnow.model.rateapp.data.RateModuleState
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * Kind 0 receives a Boolean, kind 1 a RateModuleState, and every other kind a ZonedDateTime.
 */
class RateStateListener(
    val viewModel: RateManager,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The non-null Boolean cast runs only after the state check passes, and it throws
                // there on a null p1.
                if (viewModel.rateSource.value is RateModuleState.PreconditionsNotMet
                    && p1 as Boolean
                ) {
                    // Transition to ShowPreRate, if preconditions were not previously met,
                    // but now are
                    viewModel.updateRateApp(RateModuleState.ShowPreRate())
                }
            }
            1 -> {
                // A null mediator value counts as false.
                if ((p1 as RateModuleState?) is RateModuleState.PreconditionsNotMet
                    && viewModel.rateMediator.value == true
                ) {
                    // Transition to ShowPreRate, if preconditions are not met
                    // and the mediator value is true
                    viewModel.updateRateApp(RateModuleState.ShowPreRate())
                }
            }
            else -> {
                // Compares the shifted postponement instant with the current time
                // and moves a postponed state on to ShowRate
                val currentState = viewModel.rateSource.value

                // Only a postponed state can move on to ShowRate.
                if (currentState !is RateModuleState.PostponedShowRate) {
                    return
                }

                // p1 must be a non-null ZonedDateTime once the state is postponed.
                val limitExpired = (RateTimings.postponeDuration.addTo(currentState.since) as Instant)
                    .isBefore((p1 as ZonedDateTime).toInstant())

                if (limitExpired) {
                    viewModel.updateRateApp(RateModuleState.ShowRate(false))
                }
            }
        }
    }
}
