/*
 * Builds the TV screen view model from four named bindings in constructor order. Only the category
 * section lookup also passes parameters, and TvScreenCategoryDefinition supplies them.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.tv.tv.TvViewModel as TvScreenViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

val TvScreenViewModelDefinition: Definition<TvScreenViewModel> = {
    TvScreenViewModel(
        get(
            named("catalog_vod_category_section"),
            TvScreenCategoryDefinition
        ),
        get(named("all_lives_data_source")),
        get(named("epgs_by_live_id")),
        get(named("subscriber_context"))
    )
}
