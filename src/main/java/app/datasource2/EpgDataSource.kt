/*
 * Fetches EPG items by live id for time windows through QueryRetrofitDataSource. storeEach cuts
 * each query into day-long pieces. buildGroups reads the stored queries back from the base's cache
 * and merges those sharing a window. createRequest fetches one window for its live ids and groups
 * the items into a map by live id. mergeEpgs folds each new map into the old one.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import app.network.QueryRetrofitDataSource
import com.belmenix.playnow.api.v2.product.getEpgs
import app.util2.wrap
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class EpgDataSource(private val productController: ProductController) : QueryRetrofitDataSource<Query, Map<Long, List<EpgItem>>>(0) {

    private val filterAvailable: Boolean = false

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    @Suppress("UNCHECKED_CAST")
    override fun buildGroups(): Collection<Query> {
        // Each query's ids are deduplicated, and queries with no ids or with since after till are
        // dropped. Queries with the same since–till pair are then merged: e.g. ids [a] and [b,a]
        // for one day give a single query with [a,b,a], whose distinctLiveIds is the sorted [a,b].
        // A null cache gives an empty list.
        return (cache.value as Map<*, List<Query>>?)
                ?.values
                ?.asSequence()
                ?.flatten()
                ?.distinct()
				?.map { query -> query.copy(rankLiveIds = query.rankLiveIds.distinct()) }
				?.map { query -> query.takeIf { it.rankLiveIds.isNotEmpty() } }
				?.map { query -> query?.takeIf { it.since <= it.till } }
				?.filterNotNull()
				?.groupBy { it.since to it.till }
				?.map { entry ->
					val liveIds = entry.value
							.flatMap { it.rankLiveIds }
					val (since, till) = entry.key
					Query(liveIds, since, till)
				}
            ?: emptyList()
	}

	override fun storeEach(query: Query) {
		// For example, since 10:00 and till 12:00 the next day gives two windows, 10:00 to 10:00
		// next day and 10:00 next day to 10:00 the day after. A query whose since equals its till
		// stays whole.
		query.splitByDay().distinct().forEach { super.storeEach(it) }
	}

	override fun mergeEpgs(old: Map<Long, List<EpgItem>>?, new: Map<Long, List<EpgItem>>?, query: Query): Map<Long, List<EpgItem>>? {
		return if (old == null)
			new
		else if (new == null)
			old
		else {
			// Items are keyed by their id, and a new item replaces an old one with the same id.
			// For example, old {5:[A(1),B(2)]} and new {5:[B'(2)]} give {5:[A,B']}, sorted by
			// since.
			val aggregated = (old.keys + new.keys)
				.asSequence()
				.distinct()
				.associateWith { id ->
					((old[id]?.associateBy { it.id }?.toMap() ?: emptyMap()) +
							(new[id]?.associateBy { it.id }?.toMap() ?: emptyMap()))
							.values
							.toList()
							.sortedWith(compareBy<EpgItem> { it.since })
				}
			Log.v(TAG, "Aggregated ${aggregated.values.sumOf { it.size }} epgs")
			aggregated
		}
	}

	override fun createRequest(query: Query): Call<Map<Long, List<EpgItem>>> {
		// Every returned item needs a liveId for the grouping.
		return productController.getEpgs(query.since, query.till, filterAvailable, liveIds = query.distinctLiveIds).wrap {
			groupBy { it.liveId!! }
		}
	}

	companion object {
		private const val TAG = "n7.EpgDS"
	}
}
