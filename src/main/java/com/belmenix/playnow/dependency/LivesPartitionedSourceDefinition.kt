package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.mapData
import com.belmenix.common.data.source.toPartitioned
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.model.repository.LivesDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * This is a partitioned data source that returns images by live id for a given set of live ids.
 * It is a mapping of the "lives" partitioned data source.
 */
internal class LivesPartitionedSourceDefinition :
    (Scope, ParametersHolder) -> PartitionedDataSource<Map<Long, Map<Image.Label, List<Image>>>, Set<Long>> {

    /**
     * Partition keys are live ids; each key set becomes one Query over those ids.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): PartitionedDataSource<Map<Long, Map<Image.Label, List<Image>>>, Set<Long>> {
        // Resolves the "lives" source from this scope, the same one the digest definition reads.
        return scope.run {
            val livesDataSource = get<PartitionedDataSource<List<LiveDigest>, LivesDataSource.Query>>(named("lives"))
            // Each live id maps to its labelled images. A null list gives an empty map, and
            // duplicate ids keep the last digest's images.
            livesDataSource.mapData { digests ->
                digests?.associate {
                    it.id to it.images
                } ?: emptyMap()
            }.toPartitioned { ids ->
                LivesDataSource.Query(ids.toList())
            }
        }.attachErrorLogging() as PartitionedDataSource<Map<Long, Map<Image.Label, List<Image>>>, Set<Long>>
    }
}
