/*
 * Supplies the Koin definition for VOD episodes. It ignores the call parameters and builds a
 * VodEpisodesDataSource from a scope dependency, then wraps it with attachErrorLogging and casts
 * it to a partitioned source of episodes keyed by Long.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.model.repository.VodEpisodesDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VodEpisodesSourceDefinition : (Scope, ParametersHolder)
-> PartitionedDataSource<Map<Long, VodEpisode>, Long> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ) = attachErrorLogging(
        VodEpisodesDataSource(
            scope.get(),
        )
    ) as PartitionedDataSource<Map<Long, VodEpisode>, Long>
}
