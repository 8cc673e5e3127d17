/*
 * Koin definitions that build section lists which depend on the current subscriber. The main
 * definition combines the "subscriber_context" source, a catalog lookup and the "Rental" source.
 * The catalog is resolved again for each set of price strategy ids that the data source hands in.
 * The tvodSections variant ignores its parameters, so it takes no paging bounds.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.UserAwareSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserAwareSectionsDefinition : (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PagedDataSource<List<Section>> {
        // The two nullable paging bounds come by position: the first result, then the max results.
        val (firstResult: Int?, maxResults: Int?) = parametersHolder
        // Each call resolves "main_product_sections" again with the given price strategy ids and
        // the captured paging bounds, passed in that order.
        val getCatalog = { priceStrategyIds: List<Long>? ->
            scope.get<PagedDataSource<List<Section>>>(named("main_product_sections")) {
                parametersOf(priceStrategyIds, firstResult, maxResults)
            }
        }

        // invalidateOnProfileChange() is called on the unwrapped source before logged() wraps it.
        return UserAwareSectionsDataSource(
            scope.get(named("subscriber_context")),
            getCatalog,
            scope.get(named("Rental")),
        )
            .also { it.invalidateOnProfileChange() }
            .logged() as PagedDataSource<List<Section>>
    }

    /**
     * The variant whose paid sections come from "tvod_product_sections" (TvodProductSectionsFactory
     * keeps this scope, so they are resolved later for each set of price strategy ids). Error
     * logging wraps the whole source.
     */
    val tvodSections: (Scope, ParametersHolder) -> PagedDataSource<List<Section>> = { scope, _ ->
        UserAwareSectionsDataSource(
            subscriberSource = scope.get(qualifier = named("subscriber_context")),
            paidSectionsSourceFactory = TvodProductSectionsFactory(thisSingle = scope),
            productSource = scope.get(qualifier = named("Rental"))
        ).withErrorLogging() as PagedDataSource<List<Section>>
    }
}
