/*
 * Adapts results for the owning merged data source by kind: kind 0 wraps a data-source exception
 * together with the owner, and any other kind loads products for the keys of a non-empty map and
 * returns Unit.
 */
package app.datasource2

import com.belmenix.common.data.source.DataSourceException

class ResultHandler(
        val owner: MergedDataSource,
        val kind: Int
) : (Any?) -> Any? {
    override fun invoke(exception: Any?): Any? {
        when (kind) {
            0 -> {
                val data = exception as DataSourceException?
                return data?.let { DataSourceException(owner, it) }
            }
            else -> {
                val data = exception as Map<*, *>?
                data?.takeIf { it.isNotEmpty() }?.let { liveProductIds ->
                    owner.productsDataSource.load(liveProductIds.keys.toList())
                }
                return Unit
            }
        }
    }
}
