package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PlayerViewModelFactory : Function2<Scope, ParametersHolder, PlayerViewModel> {

    /**
     * TvodDetailsLoader is constructed from the same scope rather than resolved, so each view
     * model gets its own instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PlayerViewModel {
        // Each qualifier must match its registered name exactly, case included ("Rental" is
        // capitalised). A mismatch only throws at runtime, when this view model is created.
        return PlayerViewModel(
            player = scope.get(),
            exoPlayerRenderer = scope.get(),
            vodDetailsLoader = scope.get(),
            playerStateHelper = scope.get(),
            recordsRepository = scope.get(named("records")),
            remindersRepository = scope.get(named("reminders")),
            favouritesRepository = scope.get(named("favourites")),
            subscriberContextSource = scope.get(named("subscriber_context")),
            otherTracksRepository = scope.get(named("preferred_tracks")),
            livesEpgsSource = scope.get(named("epgs_by_live_id")),
            livesSource = scope.get(named("lives")),
            rentalSource = scope.get(named("Rental")),
            audioManager = scope.get(),
            settings = scope.get(),
            productAvailabilityResolver = scope.get(),
            integrityChecker = scope.get(),
            npawHelper = scope.get(),
            tvodDetailsLoader = TvodDetailsLoader(scope)
        )
    }
}
