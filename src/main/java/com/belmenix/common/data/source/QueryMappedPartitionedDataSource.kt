/*
 * Lets callers add queries of one type to a partitioned source that takes another type, converting
 * each query through a function before passing it on. Data, clearing and reloading go straight to
 * the wrapped source, and errors are re-exposed through the project's map with an identity
 * function.
 */
package com.belmenix.common.data.source

import androidx.lifecycle.LiveData
import com.belmenix.common.lifecycle.map
import androidx.arch.core.util.Function

/** Pre-transforms query of delegate partitioned data source. */
class QueryMappedPartitionedDataSource<T, Q1, Q2>(
    private val source: PartitionedDataSource<T, Q1>,
    private val transformation: Function<Q2, Q1>
) : PartitionedDataSource<T, Q2>() {

    /**
     * Wraps a Kotlin lambda in an androidx Function so both kinds of caller reach the primary
     * constructor.
     */
    constructor(
        source: PartitionedDataSource<T, Q1>,
        transformation: (Q2) -> Q1
    ) : this(source, Function { transformation.invoke(it) })

    override val data: LiveData<out T?> = source.data

    override val errors: LiveData<DataSourceException?> = source.errors.map { it }

    override fun clear() {
        source.clear()
    }

    override fun reload() {
        source.reload()
    }

    override fun getQueries(): Collection<Q2> = emptyList()

    override fun addQuery(query: Q2) {
        // The wrapped source only ever receives the converted Q1 value, never the caller's Q2
        // query.
        source.addQuery(transformation.apply(query))
    }

    override fun toString(): String = "QueryMapped($source)"
}
