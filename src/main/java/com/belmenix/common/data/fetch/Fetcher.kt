/*
 * Wraps a fetcher so that each successful result is transformed before reaching the callback,
 * while failures pass through unchanged.
 */
package com.belmenix.common.data.fetch

import kotlin.Result

fun <T, K> Fetcher<T>.map(transformation: (T) -> K): Fetcher<K> = object : Fetcher<K> {
    override fun fetch(callback: (Result<K>) -> Unit) {
        this@map.fetch { result -> callback(result.map(transformation)) }
    }
}
