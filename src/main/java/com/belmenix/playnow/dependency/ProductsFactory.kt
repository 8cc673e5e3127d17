/*
 * Koin factory for a partitioned products source that maps product IDs to products and is keyed by
 * lists of IDs. Error logging is the outer layer.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.partition
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.model.repository.ProductsDataSource
import org.koin.core.scope.Scope

internal object ProductsFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> PartitionedDataSource<Map<Long, GenericProduct>, List<Long>> {
    /**
     * Call parameters are ignored. The API and the partition context are each resolved from the
     * scope by their inferred types. Partitioning happens before logging, so logging wraps the
     * partitioned source.
     */
    override fun invoke(scope: Scope, it: org.koin.core.parameter.ParametersHolder) =
        ProductsDataSource(api = scope.get())
            .partition(context = scope.get())
            .attachErrorLogging() as PartitionedDataSource<Map<Long, GenericProduct>, List<Long>>
}
