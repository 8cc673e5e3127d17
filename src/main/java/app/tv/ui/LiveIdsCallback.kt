package app.tv.ui

import app.datasource2.EpgQuery
import app.datasource2.Query
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId

internal class LiveIdsCallback(
    private val owner: LiveTvViewModel,
    private val index: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (index) {
        0 -> {
            // A null list throws here, so index 0 needs a non-null list.
            val liveIds = (p1 as List<RankLiveId>?)!!.map { it.liveId }
            val query = Query(6, null, liveIds)

            owner.livesDataSource.load(query)
            Unit
        }
        else -> {
            // the EPG source loads by live id (each with its days around now); the query's range is cut from it
            (p1 as EpgQuery?)?.distinctLiveIds?.forEach(owner.epgsByIdDataSource::load)
            // Both branches return Unit.
            Unit
        }
    }
}
