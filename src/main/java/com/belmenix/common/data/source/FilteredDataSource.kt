/*
 * Wraps a DataSource so that only values accepted by the predicate are exposed, while every other
 * member is delegated to the wrapped source.
 */
package com.belmenix.common.data.source

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.belmenix.common.lifecycle.filterPredicate
import com.belmenix.common.lifecycle.map

class FilteredDataSource<S : Any>(
        private val source: DataSource<S>,
        predicate: Function<S, Boolean>
) : DataSource<S> by source {
    /**
     * Lets callers pass a Kotlin lambda, which is wrapped as an androidx Function.
     */
    constructor(
            source: DataSource<S>,
            predicate: (S) -> Boolean
    ) : this(source, Function(predicate))

    override val values: LiveData<S> = source.values.filterPredicate(predicate)
    override val errors: LiveData<DataSourceException?> =
            source.errors.map { it }

    override fun toString(): String = "Filtered($source)"
}
