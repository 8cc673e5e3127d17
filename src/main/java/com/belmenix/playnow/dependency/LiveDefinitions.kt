/*
 * Builds one of three live-TV data sources for a Koin scope, picked by kind: kind 0 builds the
 * composite lives source, and kind 1 or any other value wraps an EPG items or EPG source in a
 * MappedPartitionedSource. All three branches give the same livesByLiveId holder to a
 * LivesByLiveIdFunction, so every instance built with one holder works on that shared value. Each
 * result has observeLiveData called on it before it is returned.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.product.ProductController
import app.datasource.MappedPartitionedSource
import kotlin.jvm.internal.Ref
import livedata.filter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.datasource2.EpgDataSource
import app.datasource2.EpgItemsDataSource
import app.datasource2.LivesCompositeDataSource

// The holder is shared with the functions that read or update the lives map.
class LiveDefinitions(
    val livesByLiveId: Ref.ObjectRef<Any?>,
    val kind: Int
) : (Scope, ParametersHolder) -> Any {

    // kind selects which definition this instance builds.
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): Any = when (kind) {
        0 -> {
            val api: PlayNowApi = scope.get()
            // The three named lookups must be registered in this scope, or scope.get fails when
            // kind 0 is built.
            val lives = LivesCompositeDataSource(
                api,
                scope.get(named("lives")),
                scope.get(named("recommended_lives")),
                scope.get(named("favourite_live"))
            )

            // Only recommended results that pass DefinitionLambda(8) reach the function, which
            // runs in mode 0 on every change; observeForever needs no lifecycle owner.
            val recommended = lives.recommendedResults.filter(DefinitionLambda(8))
            val livesObserver = LivesByLiveIdFunction(livesByLiveId, 0)
            recommended.observeForever { livesObserver(it) }

            val filteredLiveProducts = lives

            filteredLiveProducts.apply { observeLiveData() }
        }
        // Mode 2 of the same function is used here and mode 1 in the fallback branch, which also
        // takes every kind other than 0 and 1.
        1 -> {
            MappedPartitionedSource(
                EpgItemsDataSource(scope.get<ProductController>()),
                LivesByLiveIdFunction(livesByLiveId, 2)
            ).apply { observeLiveData() }
        }
        else -> {
            val epgDataSource = MappedPartitionedSource(
                EpgDataSource(scope.get<ProductController>()),
                LivesByLiveIdFunction(livesByLiveId, 1)
            )

            val filteredEpgDataResults = epgDataSource

            filteredEpgDataResults.apply { observeLiveData() }
        }
    }
}
