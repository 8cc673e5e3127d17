package app.datasource2

/**
 * A null field leaves that filter out of the lives request. LivesDataSourceImpl also drops an
 * empty or oversized id list.
 */
data class Query(val liveIds: List<Long>? = null, val categorySlug: String? = null, val packetFamilies: List<Int>? = null)
