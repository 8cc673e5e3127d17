package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

/**
 * A map of [V] by id [K], loaded one id per request: each response is merged into what was
 * loaded before, and a refresh loads every id of [pendingPages] again.
 */
abstract class KeyedRetrofitDataSource<K, V> : PartitionedRetrofitDataSource<Map<K, V>, K>() {
    abstract val pendingPages: Collection<K>

    abstract fun mergeElements(a: Map<K, V>?, b: Map<K, V>?, page: K): Map<K, V>

    override val keys: Collection<K> get() = pendingPages

    override fun mapResult(current: Map<K, V>?, body: Map<K, V>?, query: K): Map<K, V>? =
        mergeElements(current, body, query)
}

fun ProductController.episode(id: Long) = getVodEpisode(id)

fun ProductController.serial(id: Long) = getVodSerial(id)
