/*
 * Wraps a partitioned source so observers get its data converted by a function, while clearing,
 * reloading and queries go straight to the wrapped source and errors pass through unchanged.
 */
package com.belmenix.common.data.source

import androidx.lifecycle.LiveData
import com.belmenix.common.lifecycle.map

/** Post-transforms output of delegate partitioned data source. */
class MappedPartitionedDataSource<K, out T, Q>(
    private val source: PartitionedDataSource<T, Q>,
    transformation: (T) -> K
) : PartitionedDataSource<K, Q>() {

    /**
     * Each T value from the source reaches observers only after transformation turns it into K.
     */
    override val data: LiveData<K> = source.data.map(transformation)

    override val errors: LiveData<DataSourceException?> = source.errors.map { it }

    override fun clear() {
        source.clear()
    }

    override fun reload() {
        source.reload()
    }

    override fun getQueries(): Collection<Q> = source.getQueries()

    override fun addQuery(query: Q) {
        source.addQuery(query)
    }

    override fun toString(): String = "MappedPartitioned($source)"
}
