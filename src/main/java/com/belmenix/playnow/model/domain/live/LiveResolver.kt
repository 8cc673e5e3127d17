/*
 * Resolves which live items to show from three data sources and the filter currently chosen.
 * Categories and the subscriber context build the filter list, with a user-lives filter placed
 * first when a context exists. Observers keep the selection inside that list. The lives list is
 * recomputed whenever all lives, lives by category, the context or the selection changes. Errors
 * from the lives and category sources are forwarded into one stream, and selectFilter is the one
 * method that changes the selection, also telling the lives source which category to query.
 */
package com.belmenix.playnow.model.domain.live

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.observe
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.repository.LivesDataSource

public class LiveResolver(
    private val livesDataSource: LivesDataSource,
    private val liveCategoriesDataSource: DataSource<List<Category>>,
    private val subscriberContextDataSource: DataSource<SubscriberContext>
) {
    private val categories: MediatorLiveData<List<Category>> = distinct(liveCategoriesDataSource.data)
    private val subscriberContext: MediatorLiveData<SubscriberContext> = distinct(subscriberContextDataSource.data)

    private val _selectedFilter: MutableLiveData<ObreVo> = MutableLiveData()
    public val selectedFilter: LiveData<ObreVo> = _selectedFilter

    public val filters: LiveData<List<ObreVo>> = distinct(
        source = MediatorLiveData<List<ObreVo>>().apply {
            fun buildFilters(categories: List<Category>?, context: SubscriberContext?) {
                // Read from the previous list before it is replaced, so the user-lives filter is
                // auto-selected only when it goes from absent to present; later category updates
                // with the same context keep it present and leave the selection alone.
                val containsUserLivesFilter = value?.any { it is UserLivesFilter } == true
                val categoryFilters = categories?.map(::CategoryFilter)?.sortedWith(ObreVo.DEFAULT_COMPARATOR)
                val result: List<ObreVo> =
                    listOfNotNull(context?.let { UserLivesFilter(it) }) + categoryFilters.orEmpty()
                value = result
                // Switch to the user's lives once that filter shows up
                if (!containsUserLivesFilter) result.find { it is UserLivesFilter }?.let(::selectFilter)
            }

            // Each source passes its new value and reads the other's current one, so the list is
            // rebuilt when either changes; null categories yield only the user-lives filter, if a
            // context exists.
            addSource(categories) { buildFilters(categories = it, context = subscriberContext.value) }
            addSource(subscriberContext) { buildFilters(categories = categories.value, context = it) }
        }
    )

    /**
     * Must come after filters and selectedFilter, since Kotlin runs initializers and init blocks
     * in declaration order. Both observers run the same check, so a selection that is not in the
     * current filter list falls back to the first filter, when the list has one.
     */
    init {
        fun selectFirstIfMissing(available: List<ObreVo>?, selected: ObreVo?) {
            if (available == null) return
            if (!available.contains(selected)) available.firstOrNull()?.let(::selectFilter)
        }

        filters.observeForever { selectFirstIfMissing(it, selectedFilter.value) }
        selectedFilter.observeForever { selectFirstIfMissing(filters.value, it) }
    }

    private val allLives: MediatorLiveData<List<LiveItem>> = distinct(livesDataSource.data.map(::getAllLivesMapper))
    private val livesByCategory: MediatorLiveData<Map<String, List<LiveItem>>> = distinct(
        livesDataSource.dataByCategory.map(::getLivesByCategoryMapper)
    )

    public val lives: LiveData<List<LiveItem>> = MediatorLiveData<List<LiveItem>>().apply {
        fun filterLives(
            lives: List<LiveItem>?,
            livesByCategory: Map<String, List<LiveItem>>?,
            context: SubscriberContext?,
            filter: ObreVo?
        ) {
            when (filter) {
                is CategoryFilter -> {
                    // A null map returns without assigning, so the previous lives stay shown; a
                    // category missing from the map gives an empty list.
                    val byCategory = livesByCategory ?: return
                    value = byCategory[filter.category.query] ?: emptyList()
                }
                is UserLivesFilter -> {
                    // Without a context the shown list is left unchanged rather than cleared.
                    context ?: return
                    value = lives?.filter(context::hasAccessTo) ?: emptyList()
                }
                else -> value = lives ?: emptyList()
            }
        }

        addSource(allLives) {
            filterLives(it, livesByCategory.value, subscriberContext.value, selectedFilter.value)
        }
        addSource(livesByCategory) {
            filterLives(allLives.value, it, subscriberContext.value, selectedFilter.value)
        }
        addSource(subscriberContext) {
            filterLives(allLives.value, livesByCategory.value, it, selectedFilter.value)
        }
        addSource(selectedFilter) {
            filterLives(allLives.value, livesByCategory.value, subscriberContext.value, it)
        }
        // Keeps the mediator active so the lives are always resolved
        observeForever { }
    }
    public val error: LiveData<Throwable> = MediatorLiveData<Throwable>().apply {
        // Only the lives and category sources feed this stream; postValue lets errors arrive from
        // any thread.
        addSource(livesDataSource.errors) { postValue(it) }
        addSource(liveCategoriesDataSource.errors) { postValue(it) }
    }

    init {
        filters.observe { filters ->
            filters?.firstOrNull()?.let(::selectFilter)
        }
    }

    public fun reload() {
        livesDataSource.reload()
        liveCategoriesDataSource.reload()
    }

    /**
     * The lives source is told the category first; because postValue delivers later on the main
     * thread, selectedFilter.value still holds the old filter right after this call returns.
     */
    public fun selectFilter(filter: ObreVo) {
        Log.d(TAG, "Select filter $filter")
        livesDataSource.selectCategory(filter.query)
        _selectedFilter.postValue(filter)
    }

    companion object {
        private const val TAG = "n7.CategoryLiveResolver"
    }
}
