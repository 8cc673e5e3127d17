/*
 * Supplies an in-memory unique-element repository of ProductColors keyed by Long, using nothing
 * from the scope or the parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.InMemoryUniqueElementRepository
import com.belmenix.common.data.repository.UniqueElementRepository
import app.catalog.items.ProductColors
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductColorsRepositoryFactory :
    (Scope, ParametersHolder) -> UniqueElementRepository<Long, ProductColors, ProductColors> {
    /**
     * The repository is created with two type arguments and cast to the three-argument
     * UniqueElementRepository, with ProductColors as both the second and third type.
     */
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): UniqueElementRepository<Long, ProductColors, ProductColors> =
        InMemoryUniqueElementRepository<Long, ProductColors>()
            .attachErrorLogging() as UniqueElementRepository<Long, ProductColors, ProductColors>
}
