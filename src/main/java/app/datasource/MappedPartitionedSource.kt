/*
 * Wraps a KeyedDataSource and shows its data through transform, while items, keyed loads, clear
 * and refresh go straight to it.
 */
package app.datasource

import app.livedata.map

class MappedPartitionedSource(
    private val source: KeyedDataSource,
    transform: (Any?) -> Any?,
) : KeyedDataSource() {
    override val items: Collection<*> get() = source.items
    override val data = source.data.map(transform)
    override val status = source.status.map { it }
    override fun load(key: Any?) = source.load(key)
    override fun clear() = source.clear()
    override fun refresh() = source.refresh()
    override fun toString() = "MappedPartitioned($source)"
}
