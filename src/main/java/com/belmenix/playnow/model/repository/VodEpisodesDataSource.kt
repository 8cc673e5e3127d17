/*
 * Loads VOD episodes one id at a time, turning each fetched episode into a single-entry map keyed
 * by its id, which the keyed base class merges into its accumulated data.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class VodEpisodesDataSource(
    private val productController: ProductController
) : KeyedRetrofitDataSource<Long, VodEpisode>() {

    override val pendingPages: Collection<Long>
        get() = data.value?.keys ?: emptySet()

    /**
     * Entries from b win on equal keys, e.g. {1:x} with {1:y,2:z} gives {1:y,2:z}; two nulls give
     * an empty map.
     */
    override fun mergeElements(
        a: Map<Long, VodEpisode>?, b: Map<Long, VodEpisode>?, page: Long
    ): Map<Long, VodEpisode> = a?.plus(b ?: emptyMap()) ?: b ?: emptyMap()

    override fun createCall(element: Long): Call<Map<Long, VodEpisode>> =
        productController.episode(element).mapCall { episode -> mapOf(episode.id to episode) }
}
