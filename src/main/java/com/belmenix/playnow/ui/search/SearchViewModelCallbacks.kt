package com.belmenix.playnow.ui.search

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.catalog.items.SearchDallaVanItem
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.livedata.transform
import app.playnow.callbacks.PrefsBackedStore
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.map
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver

/**
 * Each caseIndex selects one callback, and the receiver is always outer. Any index without its own
 * branch, such as 22, runs the last branch, which refreshes the suggestions source rather than
 * trimming it.
 */
internal class SearchViewModelCallbacks(val outer: SearchViewModel, private val caseIndex: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            0 -> outer.run {
                // The cast throws on a wrong type, but a null error still ends loading, the same
                // as the result branches.
                p1 as DataSourceException?
                hasTags = false
                Unit
            }
            1 -> outer.run {
                p1 as PagedList<*>?
                hasTags = false
                Unit
            }
            // A null query yields null rather than a source; a source fetched here is trimmed each
            // time.
            2 -> outer.run {
                (p1 as String?)?.let { query ->
                    sourceFor<ClearableDataSource>(tagsSource, query).also { it.trimMemory() }
                }
            }
            3 -> outer.run {
                p1 as DataSourceException?
                loading = false
                Unit
            }
            4 -> outer.run {
                p1 as PagedList<*>?
                loading = false
                Unit
            }
            // With no profile the query is kept as a recent tag under noTagId.
            5 -> outer.run {
                (p1 as String?)?.let { query ->
                    addRecentTag(profile?.id ?: noTagId, query)
                }
                Unit
            }
            6 -> outer.run {
                // A null query gives a fresh LiveData that never emits. Otherwise allFlags (no
                // results) and anyFlags (some results) are merged, each observer holding the other source; cases 6 and 7
                // differ only in passing indexes 0/1 versus 2/3.
                if ((p1 as String?) == null) {
                    MutableLiveData<Any?>()
                } else {
                    val first = allFlags
                    val second = anyFlags
                    MediatorLiveData<Any?>().apply {
                        addSource(second, IdObserver(25, MergedSourceCallbacks(first, this, 0)))
                        addSource(first, IdObserver(25, MergedSourceCallbacks(second, this, 1)))
                    }
                }
            }
            7 -> outer.run {
                if ((p1 as String?) == null) {
                    MutableLiveData<Any?>()
                } else {
                    val first = allFlags
                    val second = anyFlags
                    MediatorLiveData<Any?>().apply {
                        addSource(second, IdObserver(25, MergedSourceCallbacks(first, this, 2)))
                        addSource(first, IdObserver(25, MergedSourceCallbacks(second, this, 3)))
                    }
                }
            }
            8 -> outer.run {
                p1 as DataSourceException?
                hasRentals = false
                Unit
            }
            9 -> outer.run {
                (p1 as Set<String>?)?.let { tags ->
                    try {
                        // One entry that fails to decode discards every stored tag, not only that
                        // entry. A null set yields null.
                        tags.map { serializerLazy.value.decodeFromString(SearchViewModel.RecentTags.serializer(), it) }
                            .toMutableList()
                    } catch (e: Exception) {
                        // Stored tags could not be decoded; reset the store
                        val store = recentRepository as PrefsBackedStore
                        store.saveValue(null, null)
                        store.clear()
                        ArrayList<SearchViewModel.RecentTags>()
                    }
                }
            }
            // Pages are mapped through case 17 and then case 20 into SearchDallaVanItem; a null
            // source or null data yields null.
            10 -> outer.run {
                (p1 as ClearableDataSource?)?.data?.transform(SearchViewModelCallbacks(this, 17))
            }
            11 -> outer.run {
                (p1 as String?)?.let { query ->
                    sourceFor<ClearableDataSource>(dependencySource, query).also { it.trimMemory() }
                }
            }
            12 -> outer.run {
                p1 as DataSourceException?
                hasLives = false
                Unit
            }
            // Same as case 10, but through cases 18 and 19.
            13 -> outer.run {
                (p1 as ClearableDataSource?)?.data?.transform(SearchViewModelCallbacks(this, 18))
            }
            14 -> outer.run {
                p1 as PagedList<*>?
                hasRentals = false
                Unit
            }
            15 -> outer.run {
                p1 as PagedList<*>?
                hasLives = false
                Unit
            }
            16 -> outer.run {
                (p1 as String?)?.let { query ->
                    sourceFor<ClearableDataSource>(playNowSource, query).also { it.trimMemory() }
                }
            }
            17 -> outer.run {
                (p1 as PagedList<ProductDigest>?)?.map(SearchViewModelCallbacks(this, 20))
            }
            18 -> outer.run {
                (p1 as PagedList<ProductDigest>?)?.map(SearchViewModelCallbacks(this, 19))
            }
            19 -> outer.run {
                // Throws if the digest is not an EpgItem. The live digest is null when digests are
                // not loaded yet or none has this liveId.
                val epgItem = p1 as ProductDigest as EpgItem
                // Pair the item with the live channel digest of the same id, if loaded
                val liveDigest = livesState.value?.firstOrNull { it.id == epgItem.liveId }
                SearchDallaVanItem(epgItem, liveDigest)
            }
            20 -> outer.run {
                val epgItem = p1 as ProductDigest as EpgItem
                // Pair the item with the live channel digest of the same id, if loaded
                val liveDigest = livesState.value?.firstOrNull { it.id == epgItem.liveId }
                SearchDallaVanItem(epgItem, liveDigest)
            }
            21 -> outer.run {
                (p1 as String?)?.let { query ->
                    sourceFor<ClearableDataSource>(rentalSource, query).also { it.trimMemory() }
                }
            }
            else -> outer.run {
                (p1 as String?)?.let { query ->
                    sourceFor<DataSource>(searchDependency, query).also { it.refresh() }
                }
            }
        }
}
