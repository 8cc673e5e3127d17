/*
 * Derives the spec live digest list from the "lives" partitioned source using a default query. As
 * a side effect, it keeps the supplied reference filled with a map from live id to digest, updated
 * through an observeForever LiveData observer, which needs no lifecycle owner.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.forQuery
import com.belmenix.common.data.source.mapNotNull
import com.belmenix.common.lifecycle.map
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.repository.LivesDataSource
import kotlin.jvm.internal.Ref
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * This data source returns list of [SpecLiveDigest] built from [LiveDigest] of the "lives" partitioned data source.
 * The values of that source are also kept up to date in [livesByLiveId].
 */
internal class LiveDigestsSourceDefinition(
    private val livesByLiveId: Ref.ObjectRef<Map<Long, LiveDigest>>
) : (Scope, ParametersHolder) -> DataSource<List<SpecLiveDigest>> {
    override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<SpecLiveDigest>> {
        with(scope) {
            // The same "lives" qualifier is resolved by the partitioned images definition, so both
            // definitions read one shared source.
            val livesDataSource = get<PartitionedDataSource<List<LiveDigest>, LivesDataSource.Query>>(named("lives"))
            val digestsSource = livesDataSource.forQuery(LivesDataSource.Query())
            // A null emission becomes an empty map, and duplicate ids keep the last digest; for
            // example, two digests with id 7 leave only the later one.
            val livesByLiveIdMapped = digestsSource.asLiveData().map { digests ->
                digests?.associateBy { it.id } ?: emptyMap()
            }
            livesByLiveIdMapped.observeForever { livesByLiveId.element = it }
            // A null digest list is converted as an empty list, so the spec list is built even
            // before data arrives.
            return digestsSource.attachErrorLogging().mapNotNull { digests ->
                SpecLiveDigest.fromLiveDigests(digests ?: emptyList())
            }
        }
    }
}
