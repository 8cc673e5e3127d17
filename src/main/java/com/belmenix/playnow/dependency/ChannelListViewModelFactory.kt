/*
 * Builds a ChannelListViewModel from a Koin scope, filling it with live-channel, category and
 * subscriber-context data sources found by named qualifiers.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Incoming parameters are ignored, so every dependency comes from the scope, and only the
 * categories source gets a parameter, Category.Type.LIVE.
 */
@Suppress("UNCHECKED_CAST")
val ChannelListViewModelFactory: (Scope, ParametersHolder) -> ChannelListViewModel = { scope, _ ->
    ChannelListViewModel(
        allLivesDataSource = scope.get(named("all_lives_data_source")),
        categoriesDataSource = scope.get(named("catalog_vod_category_section")) { parametersOf(Category.Type.LIVE) },
        subscriberContextDataSource = scope.get(named("subscriber_context"))
    )
}
