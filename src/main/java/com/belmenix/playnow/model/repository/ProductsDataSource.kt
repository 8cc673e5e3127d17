/*
 * Fetches products by id and keys them by product id, accumulating results from all queries into
 * one map.
 */
package com.belmenix.playnow.model.repository

import api.ApiService
import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.v2.common.dto.GenericProduct

class ProductsDataSource(
    private val productController: ApiService
) : PartitionedRetrofitDataSource<Long, GenericProduct>() {
    /**
     * Returns a single partition holding every id already loaded, or none before data arrives.
     */
    override fun partitions() = listOfNotNull(data.value?.keys?.toList())

    /**
     * Newer entries win; for example, old {1,2} plus new {2,3} gives {1,2,3}, with 2 taken from
     * new.
     */
    override fun aggregateData(
        old: Map<Long, GenericProduct>?,
        new: Map<Long, GenericProduct>?,
        query: List<Long>
    ) = old?.plus(new ?: emptyMap()) ?: new

    override fun getCall(query: List<Long>) =
        productController.fetchProductsByIds(query).mapCall { it.associateBy { it.id } }
}
