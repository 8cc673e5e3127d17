/*
 * Loads live digests through the inherited partitioned Retrofit source and keeps them merged by id
 * and sorted by minStbRank. Queries are built from the ids already in data. Each call result is
 * folded into the current list by aggregateData, and results of queries carrying an extra value
 * are also filed under that value in digestsById.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.lifecycle.update
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.product.ProductController

class LivesDataSourceImpl(
    private val productController: ProductController,
    private val activeOnly: Boolean,
) : PartitionedRetrofitDataSource<List<LiveDigest>, LivesDataSource.LiveQuery>(),
    LivesDataSource {
    private val liveDigests = super<PartitionedRetrofitDataSource>.data as LiveData<List<LiveDigest>>
    override val data = liveDigests

    /**
     * With no data yet there are no ids, so the empty set means no query. Otherwise one query
     * re-fetches every loaded id.
     */
    override fun buildQueries(): Collection<LivesDataSource.LiveQuery> = data.value?.map { it.id }?.let {
        listOf(LivesDataSource.LiveQuery(
            ids = it,
            withUnmergedSchedules = true,
        ))
    } ?: emptySet()

    override fun aggregateData(
        currentData: List<LiveDigest>?,
        newData: List<LiveDigest>?,
        query: LivesDataSource.LiveQuery,
    ): List<LiveDigest> {
        // Example: current ids 1 and 2 with new ids 2 and 3 give 1 from the current list and 2 and
        // 3 from the new one.
        val newDataMap = newData?.associateBy { it.id }
        // Newly fetched digests replace current ones with the same id
        val dataMap = currentData?.associateBy { it.id }?.plus(newDataMap ?: emptyMap()) ?: newDataMap ?: emptyMap()

        return dataMap.values.toList().apply {
            // The digests filed here are this query's raw newData, not the merged list. If the map
            // in aggregatedDigests is null, it stays null.
            if (query.extra != null) {
                aggregatedDigests.update { it?.plus(mapOf(query.extra to (newData ?: emptyList()))) }
            }
        }.sortedWith(compareBy { it.minStbRank })
    }

    /**
     * Ids are sent only when there are between one and maxIdsPerQuery of them, otherwise liveIds
     * is null. The extra value, if any, is sent as the only category slug.
     */
    override fun fetchDigests(query: LivesDataSource.LiveQuery) = productController.getLives(
        liveIds = query.ids.takeIf { !it.isNullOrEmpty() && it.size <= maxIdsPerQuery() },
        categorySlugs = query.extra?.let { listOf(it) },
    )

    override fun createCall(query: LivesDataSource.LiveQuery) = fetchDigests(query)

    override fun mapResult(current: List<LiveDigest>?, body: List<LiveDigest>?, query: LivesDataSource.LiveQuery) =
        aggregateData(current, body, query)

    override fun getQueries() = buildQueries()

    private val aggregatedDigests = MutableLiveData<Map<String, List<LiveDigest>>>().apply {
        safeSetValue(emptyMap())
    }
    override val digestsById: LiveData<Map<String, List<LiveDigest>>> = aggregatedDigests

    companion object {
        /**
         * The form the older definitions call: every live of [api]'s products (activeOnly is not
         * read here). This source hands its errors to no handler of its own, only to its error
         * LiveData, which is what [isHandlingError] false asks; it has no other mode.
         */
        @Suppress("UNUSED_PARAMETER")
        operator fun invoke(api: PlayNowApi, isHandlingError: Boolean) = LivesDataSourceImpl(api.apiV2.products, activeOnly = false)
    }
}
