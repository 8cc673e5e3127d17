/*
 * Builds a data source of product digests keyed by Long id: a ProductDigestsRepository over a
 * scope dependency and the List<Long> passed as first parameter, its output reshaped by
 * ProductDigestsGrouper, then wrapped by attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.mapNotNull
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.model.repository.ProductDigestsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductDigestsFactory : (Scope, ParametersHolder) -> DataSource<Map<Long, List<ProductDigest>>> {
    override fun invoke(scope: Scope, ph: ParametersHolder) = ProductDigestsRepository(
        scope.get(),
        ph.component1<List<Long>>()
    ).mapNotNull(ProductDigestsGrouper).attachErrorLogging() as DataSource<Map<Long, List<ProductDigest>>>
}
