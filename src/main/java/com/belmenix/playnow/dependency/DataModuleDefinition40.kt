/*
 * Koin definition for a partitioned source of ComplexEpg lists over List<Long>. A
 * ComplexEpgRepository on ApiService, with reminder multicasting off, supplies EpgItem lists, and
 * the transform pairs each item with its LiveDigest from a shared map.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.PartitionedDataSourceFactory
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.model.repository.ComplexEpgRepository
import kotlin.jvm.internal.Ref
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import service.ApiService

/**
 * This reference is shared with whoever creates the definition, and the transform reads element on
 * every call, so it always uses the map most recently assigned.
 */
internal class DataModuleDefinition40(
    private val livesByLiveId: Ref.ObjectRef<Map<Long, LiveDigest>>,
) : (Scope, ParametersHolder) -> PartitionedDataSource<List<ComplexEpg>, List<Long>> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PartitionedDataSource<List<ComplexEpg>, List<Long>> =
        wrapDataSource(
            PartitionedDataSourceFactory.partition(
                source = ComplexEpgRepository(
                    apiService = scope.get<ApiService>(),
                    multicastReminders = false,
                ),
                transform = { epgItems: List<EpgItem>? ->
                    // Items whose live is not known are dropped
                    epgItems?.mapNotNull { epgItem ->
                        livesByLiveId.element[epgItem.liveId()]?.let { ComplexEpg.create(it, epgItem) }
                    } ?: emptyList()
                }
            )
        ) as PartitionedDataSource<List<ComplexEpg>, List<Long>>
}
