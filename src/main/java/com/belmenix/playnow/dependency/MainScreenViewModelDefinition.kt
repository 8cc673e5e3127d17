package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.main.main.MainScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Each call builds a new model and registers a new subscriber observer for it, so the refresh hook
 * is attached once per created model.
 */
internal object MainScreenViewModelDefinition : (Scope, ParametersHolder) -> MainScreenViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): MainScreenViewModel {
        // isBannerBlocked and blockedCategories are lambdas, so their values are looked up in the
        // scope on every call, not once here.
        val model = MainScreenViewModel(
            banners = scope.get(named("banners")),
            isBannerBlocked = { scope.get() },
            userLives = scope.get(named("user_lives")),
            liveIdToEpgCache = scope.get(named("epgs_by_live_id")),
            allLives = scope.get(named("all_lives")),
            playNowApi = scope.get(),
            userPackets = scope.get(named("user_packets")),
            drabeVoBanner = scope.get(named("candy_shop_banner")),
            blockedCategories = { scope.get() }
        )
        // Refresh the main screen whenever the subscriber changes
        val subscriberCache = scope.get<PlayNowApi>().subscriberLiveData()
        // observeForever needs no lifecycle owner and also delivers the value already held when
        // registering.
        subscriberCache.observeForever { model.onSubscriberChanged() }
        return model
    }
}
