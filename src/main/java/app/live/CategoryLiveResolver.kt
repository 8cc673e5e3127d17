/*
 * Keeps the live screen's filter state in LiveData. The visible filters are combined from the
 * categories, the subscriber context and the recommended results, and the selected filter decides
 * which lives are loaded. Two observers registered at construction tie these together: each new
 * visible list selects its first filter, and a selected filter that is not visible falls back to
 * the first visible one. selectFilter loads lives only when the query changes, then posts the
 * selection.
 */
package app.live

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import androidx.lifecycle.MutableLiveData
import app.callbacks3.LiveDataSetter
import app.datasource.DataSource
import app.datasource2.ObreVoCombiner
import app.datasource2.LivesCompositeDataSource
import app.datasource2.LivesDataSourceImpl
import app.livedata.combineLatest3
import app.livedata.combineLatest4
import app.livedata.toMediator
import app.livedata.distinctUntilChanged
import app.player.FiltersController as LiveFilters
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate

class CategoryLiveResolver(
    val allLivesDataSource: LivesCompositeDataSource,
    val liveCategoriesDataSource: DataSource,
    subscriberContextDataSource: DataSource
) {
    val selectedFilter = MutableLiveData<ObreVo>()
    val selectedFilterLive = selectedFilter.toMediator()

    private val subscriberContextLive = subscriberContextDataSource.data.toMediator()
    private val recommendedResultsLive = allLivesDataSource.recommendedResults.toMediator()

    val visibleFilters = combineLatest3(
        liveCategoriesDataSource.data.toMediator(),
        subscriberContextLive,
        recommendedResultsLive,
        ObreVoCombiner(10)
    ).distinctUntilChanged().apply {
        toMediator().observeForever(
            ObserverDelegate(
                18,
                ObreVoListener(this@CategoryLiveResolver, 0)
            )
        )
    }

    /**
     * This block runs after visibleFilters is initialized, which matters because the fallback
     * observer reads visibleFilters.value.
     */
    init {
        selectedFilterLive.toMediator().observeForever(
            ObserverDelegate(
                18,
                ObreVoListener(this@CategoryLiveResolver, 1)
            )
        )
    }

    val filterState = combineLatest4(
        recommendedResultsLive,
        allLivesDataSource.liveResults.toMediator(),
        subscriberContextLive,
        selectedFilterLive,
        LiveFilters(3)
    )

    val categoryFilters: MediatorLiveData<List<ObreVo>> = MediatorLiveData<List<ObreVo>>().apply {
        addSource(
            allLivesDataSource.favouriteResults,
            ObserverDelegate(18, LiveDataSetter(this as MediatorLiveData<Any?>, 26))
        )
        addSource(
            liveCategoriesDataSource.status,
            ObserverDelegate(18, LiveDataSetter(this as MediatorLiveData<Any?>, 27))
        )
    }

    fun selectFilter(filter: ObreVo) {
        Log.d("acme.CategoryLiveResolver", "Select filter $filter")
        val newQuery = filter.criteria
        // A query is loaded only when no request is set or the new query differs from the current
        // one. livesSource must be a LivesDataSourceImpl, or the cast throws.
        if (allLivesDataSource.currentRequest == null || !allLivesDataSource.currentRequest!!.equals(
                newQuery
            )
        ) {
            (allLivesDataSource.livesSource as LivesDataSourceImpl).load(newQuery)

            allLivesDataSource.currentRequest = newQuery
        }

        // postValue delivers on the main thread later, so several quick selections may reach
        // observers only as the last one.
        this.selectedFilter.postValue(filter)
    }

    /** The subscriber's context, the lives the selected filter shows and all lives, as the EPG screen names them. */
    val subscriberContext get() = subscriberContextLive
    @Suppress("UNCHECKED_CAST")
    val exUpcContext: LiveData<List<SpecLiveDigest>?> get() = filterState as LiveData<List<SpecLiveDigest>?>
    val liveDigests get() = allLivesDataSource.data

    companion object {
        /** The EPG screen's form. */
        operator fun invoke(allLives: LivesCompositeDataSource, liveCategories: DataSource, subscriberContext: DataSource) =
            CategoryLiveResolver(allLives, liveCategories, subscriberContext)
    }
}
