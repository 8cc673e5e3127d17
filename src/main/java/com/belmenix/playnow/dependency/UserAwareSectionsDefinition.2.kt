package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.UserAwareSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object UserAwareSectionsDefinition : (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
    /**
     * The factory keeps this scope, so paid sections are resolved later for each set of price
     * strategy ids. Error logging wraps the whole source.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PagedDataSource<List<Section>> =
        UserAwareSectionsDataSource(
            subscriberSource = scope.get(qualifier = named("subscriber_context")),
            paidSectionsSourceFactory = TvodProductSectionsFactory(thisSingle = scope),
            productSource = scope.get(qualifier = named("Rental"))
        ).withErrorLogging() as PagedDataSource<List<Section>>
}
