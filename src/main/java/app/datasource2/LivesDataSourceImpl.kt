/*
 * Builds getLives requests from a Query key and folds each response into one list of LiveDigest,
 * keyed by id so a newer entry replaces an older one with the same id. The list itself lives in
 * the base class's _data, seen here as liveStatus. getLiveIds turns the ids currently held into a
 * single Query, which buildCall turns back into a request. When a query carries a category slug,
 * merge also records that slug's unmerged response in liveIds.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.setValueOnMainThread
import app.multi.executeAsync
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call
import sources.LivesDataSource

/**
 * Loads live digests and records, per category slug, the lives returned for it.
 */
class LivesDataSourceImpl(private val productController: ProductController, private val productFilter: Boolean?) :
    RetrofitDataSource<List<LiveDigest>>(0), LivesDataSource {
    private val includeOwnedLives = false
    private val includeActive = true
    private val includeArchived = false

    /**
     * Maps each category slug to the lives from its latest response, starting empty.
     */
    private val liveIds = MutableLiveData<Map<String, List<LiveDigest>?>>().apply {
        // Seeded with an empty map, so readers get a map rather than null once it is set.
        setValueOnMainThread(emptyMap())
    }
    /**
     * Views the base class's _data as the merged list; the cast is unchecked, so _data must only
     * hold a List<LiveDigest> or null.
     */
    @Suppress("UNCHECKED_CAST")
    private val liveStatus: MutableLiveData<List<LiveDigest>> = _data as MutableLiveData<List<LiveDigest>>
    /**
     * The same MutableLiveData object as liveIds, not a snapshot, so a write through either
     * reaches the same observers.
     */
    val liveStatusCopy: MutableLiveData<Map<String, List<LiveDigest>?>> = liveIds

    override val data: LiveData<Any?> get() = _data

    /**
     * Reports the query built by getLiveIds, not the digests themselves.
     */
    override val items: Collection<*> get() = getLiveIds()

    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        super.refresh()
    }

    override fun getLiveIds(): Collection<Any> {
        // With no list loaded the result is empty; otherwise, for example, lives with ids 3 and 7
        // give one Query(liveIds = [3, 7]).
        val ids = this.liveStatus.value?.map { it.id } ?: return emptySet()
        return listOf(Query(liveIds = ids))
    }

    /**
     * The key must be a Query; any other key makes the cast throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun buildCall(key: Any?): Call<Any?> = createRequest(key as Query) as Call<Any?>

    fun createRequest(query: Query): Call<List<LiveDigest>> {
        val includeOwnedLives = includeOwnedLives
        // Ids are sent only when there are 1 to 80 of them; an empty list, or 81 or more ids,
        // passes null instead.
        val liveIds = query.liveIds?.takeIf { it.isNotEmpty() && it.size <= 80 }
        // The single slug is wrapped in a one-element list for the categorySlugs parameter.
        val categorySlug = query.categorySlug?.let { listOf(it) }
        val includeActive = includeActive
        val includeArchive = includeArchived
        val packetFamilies = query.packetFamilies
        val productFilter = productFilter
        // packetFamilies go out as strings via toString, and productFilter goes out as
        // recommended, which is null when built through the companion invoke.
        return productController.getLives(
            liveIds = liveIds,
            categorySlugs = categorySlug,
            packetFamilies = packetFamilies?.map { it.toString() },
            recommended = productFilter,
        )
    }

    /**
     * Casts the base class's untyped arguments; a non-Query key or a non-list value throws here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fetchData(data: Any?, response: Any?, key: Any?): Any? =
        merge(data as List<LiveDigest>?, response as List<LiveDigest>?, key as Query)

    fun merge(oldValue: List<LiveDigest>?, newValue: List<LiveDigest>?, query: Query): List<LiveDigest> {
        // Indexes the response by id; a null response leaves map null.
        var map: Map<Long, LiveDigest>? = newValue?.associateBy { it.id }
        when {
            oldValue != null -> {
                val oldValueMap = oldValue.associateBy { it.id }
                // Old entries come first and new ones overwrite by id. For example, old ids {1,2}
                // and new ids {2,3} give 1, then the new 2, then 3.
                map = oldValueMap + (map
                    ?: emptyMap())
            }
            // With neither old nor new data the result is an empty list; with only new data, map
            // is kept as it is.
            map == null -> map = emptyMap()
        }
        // Every branch above leaves map set. Values keep first-insertion order, so old ids stay
        // ahead of newly added ones.
        val result = map!!.values.toList()

        // Records the unmerged response, possibly null, under its slug; a later response for the
        // same slug replaces the earlier entry.
        if (query.categorySlug != null) {
            this.liveIds.executeAsync { ids ->
                ids.value = ids.value.orEmpty() + (query.categorySlug!! to newValue)
            }
        }

        return result
    }

    companion object {
        private const val LOG_TAG = "n7.LivesDataSourceImpl"

        /** Lives without the product filter. */
        operator fun invoke(productController: ProductController) = LivesDataSourceImpl(productController, null)
    }
}
