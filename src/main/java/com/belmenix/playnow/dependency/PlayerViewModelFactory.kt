/*
 * Assembles a PlayerViewModel from 27 arguments, most pulled from the Koin scope by named
 * qualifier and some by type alone; params is never read. One SharedPreferences instance,
 * qualified as "default", is fetched first and feeds two arguments. Two arguments are built here
 * rather than resolved: an ApiDefinitions over the same scope and a SharedPrefValueAdapter over
 * those preferences.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.prefs.SharedPrefValueAdapter
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PlayerViewModelFactory : Function2<Scope, ParametersHolder, PlayerViewModel> {

    /**
     * The TVOD details lookup (ApiDefinitions strategy 8, "user_tvod_details" by id) is built from
     * the same scope rather than resolved, so each view model gets its own instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PlayerViewModel {
        // Fetched once into a local so that the sharedPreferences argument and the adapter below
        // share the same instance.
        val preferences = scope.get<SharedPreferences>(named("default"))
        // A named lookup matches on both type and qualifier string, so renaming one of these
        // strings without changing its module definition makes this call throw at runtime.
        return PlayerViewModel(
            playNowApi = scope.get(),
            player = scope.get(),
            localRenderer = scope.get(),
            playItemResolver = scope.get(),
            playerStateHelper = scope.get(),
            preferredTracksRepository = scope.get(named("preferred_tracks")),
            recordsRepository = scope.get(named("records")),
            reminderRepository = scope.get(named("reminders")),
            productsDataSource = scope.get(named("products")),
            appConfig = ApiDefinitions(scope, 8),
            rentalDataSource = scope.get(named("Rental")),
            epgsByIdDataSource = scope.get(named("epgs_by_live_id")),
            livesDataSource = scope.get<sources.LivesDataSource>(named("lives")) as app.datasource.KeyedDataSource,
            allLivesDataSource = scope.get(named("all_lives")),
            audioManager = scope.get(),
            rateModule = scope.get(),
            productAvailabilityResolver = scope.get(),
            sharedPreferences = preferences,
            subscriberContextDataSource = scope.get(named("subscriber_context")),
            integrityChecker = scope.get(),
            npawHelper = scope.get(),
            samsungDexRepository = scope.get(named("samsung_dex_mode")),
            exUpcContextualInfo = scope.get(named("ex_upc_contextual_info")),
            epgUtil = scope.get(named("EpgUtils")),
            // The value is tied to the key string inside the "default" preferences.
            mediaAnalytics = SharedPrefValueAdapter(preferences, "vertical_brightness_seekbar_last_saved_value", 0),
            userLivesDataSource = scope.get(named("user_lives")),
            recordViewModel = scope.get(),
        )
    }
}
