/*
 * Builds the product-details data source for a Koin definition. It reads an entity type and id
 * from the call parameters, builds a ProductDetailsDataSource from them plus a dependency taken
 * from the scope, and returns it after passing it through attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.model.repository.ProductDetailsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductDetailsSourceDefinition :
    (Scope, ParametersHolder) -> DataSource<ProductDetails> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): DataSource<ProductDetails> {
        // Parameters are read by position, so the caller must pass the EntityType first and the
        // Long id second.
        val (type: EntityType, id: Long) = params
        return attachErrorLogging(
            ProductDetailsDataSource(
                scope.get(),
                type,
                id,
                true
            )
        ) as DataSource<ProductDetails>
    }
}
