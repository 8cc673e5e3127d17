/*
 * Exposes a DataSource of T as a DataSource of S by transforming each value, while errors, clear
 * and refresh go to the wrapped source.
 */
package com.belmenix.common.data.source

import androidx.lifecycle.LiveData
import com.belmenix.common.lifecycle.map

open class MappedDataSource<S : Any, T : Any>(
        private val source: DataSource<T>,
        transformation: (T) -> S
) : DataSource<S> {

    /**
     * transformation runs for each value the source emits; errors are not transformed.
     */
    override val values: LiveData<S> = source.values.map(transformation)
    override val errors: LiveData<DataSourceException?> = source.errors.map { it }

    override fun clear() {
        source.clear()
    }

    override fun refresh() {
        source.refresh()
    }

    override fun toString(): String = "Mapped($source)"
}
