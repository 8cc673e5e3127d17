/*
 * Mirrors the episodes definition for VOD serials. It reads no call parameters; the
 * VodSerialsDataSource built from a scope dependency is wrapped by attachErrorLogging and cast to
 * a partitioned map of serials keyed by Long.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.model.repository.VodSerialsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VodSerialsSourceDefinition : (Scope, ParametersHolder)
-> PartitionedDataSource<Map<Long, VodSerial>, Long> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ) = attachErrorLogging(
        VodSerialsDataSource(
            scope.get(),
        )
    ) as PartitionedDataSource<Map<Long, VodSerial>, Long>
}
