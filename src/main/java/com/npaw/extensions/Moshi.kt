/*
 * Holds one shared Moshi instance with the ping adapter and matcher factory registered, plus
 * reified helpers that pick the adapter from the type argument.
 */
package com.npaw.extensions

import com.npaw.balancer.analytics.BalancerPingJsonAdapter
import com.npaw.balancer.models.cdn.parserStringMatcherJsonAdapterFactory
import com.squareup.moshi.Moshi

val MOSHI: Moshi =
    Moshi.Builder().add(BalancerPingJsonAdapter())
        .add(parserStringMatcherJsonAdapterFactory)
        .build()

/**
 * Any exception from adapter lookup or parsing becomes null, as does JSON that decodes to null.
 */
inline fun <reified T> Moshi.fromJsonOrNull(json: String): T? {
    return runCatching {
        adapter(T::class.java).fromJson(json)
    }.getOrNull()
}

inline fun <reified T> Moshi.toJson(data: T): String {
    return adapter(T::class.java).toJson(data)
}
