/*
 * Builds an EPG partitioned source for Koin that fetches items through the API service without a
 * continuous range, pairs each item with its live's digest to make Epg values, then passes the
 * source through attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.partitionedDataSource
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.model.repository.EpgDataSource
import kotlin.jvm.internal.Ref
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The digest map sits in a Ref, so its current element is read each time a result is mapped.
 */
internal class EpgDataSourceFactory(
    private val livesByLiveId: Ref.ObjectRef<Map<Long, LiveDigest>>
) : (Scope, ParametersHolder) -> PartitionedDataSource<Map<Long, List<Epg>>, EpgDataSource.Query> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): PartitionedDataSource<Map<Long, List<Epg>>, EpgDataSource.Query> =
        scope.run {
            // mapValues keeps every key, so {7: [a, b]} with no digest for 7 becomes {7: []}, and
            // a null result becomes an empty map.
            partitionedDataSource(
                EpgDataSource(
                    apiService = get(),
                    continuousRange = false
                )
            ) { epgMap: Map<Long, List<EpgItem>>? ->
                // Items of lives without a known digest are dropped
                epgMap?.mapValues { (key, values) ->
                    values.mapNotNull { item -> livesByLiveId.element[key]?.let { digest -> Epg.of(digest, item) } }
                } ?: emptyMap()
            }.attachErrorLogging() as PartitionedDataSource<Map<Long, List<Epg>>, EpgDataSource.Query>
        }
}
