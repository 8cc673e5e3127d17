package com.belmenix.playnow.dependency

import androidx.lifecycle.Observer
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.main.main.MainViewModel as MainScreenViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Each call builds a new model and registers a new subscriber observer for it, so the refresh hook
 * is attached once per created model and removed when that model is cleared.
 */
internal object MainScreenViewModelDefinition : (Scope, ParametersHolder) -> MainScreenViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): MainScreenViewModel {
        // The promo sections come page by page from "user_main_product_sections"
        // (ProductSectionsProvider 1); the recommendations are looked up per list of ids
        // (ApiDefinitions 2). Arguments are positional.
        val model = MainScreenViewModel(
            scope.get(named("banners")),
            ProductSectionsProvider(scope, 1),
            scope.get(named("user_lives")),
            scope.get(named("epgs_by_live_id")),
            scope.get(named("all_lives")),
            scope.get(named("user_packets")),
            scope.get(named("candy_shop_banner")),
            scope.get<PlayNowApi>(),
            scope.get(named("characters_data_source")),
            // One "document" source per key; this one holds the tenant's UPC information.
            scope.get(named("document")) { parametersOf("tenant_upc_info") },
            ApiDefinitions(scope, 2),
        )
        // Refresh the main screen whenever the subscriber changes
        val subscriberCache = scope.get<PlayNowApi>().subscriberLiveData()
        // observeForever needs no lifecycle owner and also delivers the value already held when
        // registering.
        val observer = Observer<Any?> {
            model.banners.refresh()
            model.userLives.refresh()
        }
        subscriberCache.observeForever(observer)
        model.addCloseable { subscriberCache.removeObserver(observer) }
        return model
    }
}
