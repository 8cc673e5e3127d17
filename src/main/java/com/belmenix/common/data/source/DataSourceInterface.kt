package com.belmenix.common.data.source

import android.content.ComponentCallbacks2
import androidx.lifecycle.LiveData

/**
 * Loads data of type [T] and publishes it with its last error as LiveData.
 *
 * The files name the same members in two ways (data/values, error/errors, refresh/reload/retry);
 * each pair reads through to the other, so an implementation overrides one name of each pair.
 */
interface DataSource<T> : app.datasource.DataSource {
    override val data: LiveData<out T?> get() = values

    /** Same as [data], for sources whose values are never null. */
    @Suppress("UNCHECKED_CAST")
    val values: LiveData<out T> get() = data as LiveData<out T>

    /** Same as [data]. */
    fun liveData(): LiveData<out T?> = data

    val error: LiveData<out DataSourceException?> get() = errors

    val errors: LiveData<out DataSourceException?> get() = error

    /** Same as [errors]. */
    fun errors(): LiveData<out DataSourceException?> = errors

    override val status: LiveData<*> get() = error

    override fun clear()

    override fun refresh(): Unit = reload()

    fun reload(): Unit = refresh()

    fun retry(): Unit = refresh()
}

/** The trim level from which the memory-aware sources clear their delegate. */
fun defaultTrimLevel(): Int = ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW

fun <T, K> DataSource<T>.map(function: (T) -> K): DataSource<K> =
    MappedDataSource(this as DataSource<Any>) { function(it as T) as Any } as DataSource<K>

fun <T> DataSource<T>.filter(predicate: (T) -> Boolean): DataSource<T> =
    FilteredDataSource(this as DataSource<Any>) { predicate(it as T) } as DataSource<T>
