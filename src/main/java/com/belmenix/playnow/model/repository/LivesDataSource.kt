package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import retrofit2.Call

/**
 * The live channels' digests, loaded by [LiveQuery]; a query with [LiveQuery.extra] (a category slug) also keeps its
 * own result in [digestsById].
 */
interface LivesDataSource : DataSource<List<LiveDigest>> {

    data class LiveQuery(
        val ids: List<Long>? = null,
        val withUnmergedSchedules: Boolean = false,
        val extra: String? = null,
        val sort: String? = null,
    )

    /** The raw result of each query with an extra key, by that key. */
    val digestsById: LiveData<Map<String, List<LiveDigest>>>

    fun load(query: LiveQuery)

    /** The queries that a refresh sends again. */
    fun buildQueries(): Collection<LiveQuery>

    /** Merges a query's result into the digests held. */
    fun aggregateData(currentData: List<LiveDigest>?, newData: List<LiveDigest>?, query: LiveQuery): List<LiveDigest>

    fun fetchDigests(query: LiveQuery): Call<List<LiveDigest>>

    /** More ids than this are not sent as a filter (the request would grow too long); all lives are asked for. */
    fun maxIdsPerQuery(): Int = MAX_IDS_PER_QUERY

    companion object {
        const val MAX_IDS_PER_QUERY = 100
    }
}
