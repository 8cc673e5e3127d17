package com.belmenix.common.data.source

/**
 * A [DataSource] whose data [T] is put together from parts, each loaded for one query [Q].
 * The queries loaded so far are kept, so [refresh] loads each of them again.
 *
 * The files name the query members in two ways (keys/getQueries/queries, load/addQuery/setQuery);
 * they read through to each other, so a subclass overrides one name of each.
 */
abstract class PartitionedDataSource<T, Q> : DataSource<T> {
    private val loadedQueries = LinkedHashSet<Q>()

    open val keys: Collection<Q> get() = getQueries()

    open fun getQueries(): Collection<Q> = synchronized(loadedQueries) { loadedQueries.toList() }

    open fun queries(): Collection<Q> = keys

    open fun load(query: Q): Unit = addQuery(query)

    open fun addQuery(query: Q) {
        synchronized(loadedQueries) { loadedQueries.add(query) }
        load(query)
    }

    open fun setQuery(query: Q): Unit = load(query)

    override fun refresh() {
        keys.forEach { load(it) }
    }

    override fun reload(): Unit = refresh()
}

/** Builds plain data sources out of partitioned ones. */
object DataSourceFactory {
    /** A [DataSource] that loads only [query] of [source]. */
    @JvmStatic
    fun <T, Q> create(source: PartitionedDataSource<T, Q>, query: Q): DataSource<T> =
        object : DataSource<T> {
            override val data get() = source.data
            override val error get() = source.error
            override fun clear() = source.clear()
            override fun refresh() = source.load(query)
            override fun toString() = "Query($query, $source)"
        }
}

object PartitionedDataSourceFactory {
    /** [source] with each value passed through [transform]. */
    @JvmStatic
    fun <S, T, Q> partition(source: PartitionedDataSource<S, Q>, transform: (S?) -> T): PartitionedDataSource<T, Q> =
        MappedPartitionedDataSource(source) { it: S? -> transform(it) } as PartitionedDataSource<T, Q>
}

/** [source] with each value passed through [transform] (the form the older definitions call). */
fun <S, T, Q> partitionedDataSource(source: PartitionedDataSource<S, Q>, transform: (S?) -> T): PartitionedDataSource<T, Q> =
    PartitionedDataSourceFactory.partition(source, transform)
