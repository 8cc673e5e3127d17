/*
 * Builds an EpgViewModel from a Koin scope by resolving each dependency either by type or by a
 * named qualifier; the live categories source is the only one requested with a parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.ui.epg.EpgViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EpgViewModelDefinition : (Scope, ParametersHolder) -> EpgViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): EpgViewModel = EpgViewModel(
        api = scope.get(),
        allLivesDataSource = scope.get(named("all_lives_data_source")),
        liveCategoriesDataSource = scope.get(named("catalog_vod_category_section")) {
            // The named category source takes its category type as a parameter, so passing LIVE
            // here resolves the live-category instance.
            parametersOf(
                Category.Type.LIVE
            )
        },
        subscriberContextDataSource = scope.get(named("subscriber_context")),
        epgDataSource = scope.get(named("epgs_by_live_id")),
        playerViewModel = scope.get(),
        exUpcContextualInfo = scope.get(named("ex_upc_contextual_info")),
    )
}
