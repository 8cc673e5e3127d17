/*
 * Gives a per-id view of the shared product-colours repository registered as products_colors,
 * narrowed by simpleUniqueElementRepository to the id passed as the first parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.data.repository.simpleUniqueElementRepository
import app.catalog.items.ProductColors
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ProductColorsMultiRepositoryFactory :
    (Scope, ParametersHolder) -> Repository<ProductColors> {
    override fun invoke(scope: Scope, params: ParametersHolder): Repository<ProductColors> {
        val (id: Long) = params
        // The shared repository is fetched with wildcard type arguments, so only the final cast
        // gives the result its Repository<ProductColors> type.
        return scope.get<UniqueElementRepository<*, *, *>>(named("products_colors"))
            .simpleUniqueElementRepository(
                id = id
            )
            .attachErrorLogging() as Repository<ProductColors>
    }
}
