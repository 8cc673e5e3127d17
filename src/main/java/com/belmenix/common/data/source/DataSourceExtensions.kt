/*
 * Maps every element, drops null results, then casts to non-null type.
 */
package com.belmenix.common.data.source

fun <T, K> DataSource<T>.mapNotNull(
    function: (T) -> K?
): DataSource<K> =
    this.map(function).filter { it != null } as DataSource<K>
