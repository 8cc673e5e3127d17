/*
 * Builds the generic-products data source: a GenericProductsRepository given a scope-resolved
 * dependency and the Long passed as first injection parameter, wrapped by attachErrorLogging and
 * cast to the declared type.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.model.repository.GenericProductsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GenericProductsDataSourceFactory : (Scope, ParametersHolder) -> DataSource<List<GenericProduct>> {
    override fun invoke(scope: Scope, ph: ParametersHolder) = GenericProductsRepository(
        scope.get(),
        ph.component1<Long>()
    ).attachErrorLogging() as DataSource<List<GenericProduct>>
}
