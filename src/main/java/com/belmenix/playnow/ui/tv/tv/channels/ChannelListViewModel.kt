/*
 * Builds the TV channel list and the filter list from a CategoryLiveResolver made over the three
 * data sources. channelItems is recomputed by buildChannelItems whenever the filter state, the
 * selected filter or the subscriber context data emits. Each rebuild reads the latest values of
 * the other two sources. filterItems forwards the resolver's category filters and re-emits them
 * when the subscriber status changes.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.ObreVo
import app.datasource2.LivesCompositeDataSource
import app.datasource.DataSource
import app.live.CategoryLiveResolver
import java.util.Locale

class ChannelListViewModel(
    allLivesDataSource: LivesCompositeDataSource,
    categoriesDataSource: DataSource,
    subscriberContextDataSource: DataSource,
) : ViewModel() {

    val repository = CategoryLiveResolver(
        allLivesDataSource,
        categoriesDataSource,
        subscriberContextDataSource
    )

    val lives = repository.visibleFilters
    val categories = repository.selectedFilterLive
    val filterSource = repository.filterState

    val channelItems = MediatorLiveData<List<ChannelItem>>().apply {
        // The filter state carries the channel list as an untyped value, so it is cast to a
        // nullable list of SpecLiveDigest before the rebuild.
        addSource(filterSource) { channels: Any? ->
            buildChannelItems(this, channels as List<SpecLiveDigest>?, categories.value)
        }
        addSource(categories) { selectedFilter ->
            buildChannelItems(this, filterSource.value as List<SpecLiveDigest>?, selectedFilter)
        }
        // The emitted subscriber data is not used; the emission only forces a rebuild from the
        // current channel list and selected filter.
        addSource(subscriberContextDataSource.data) {
            buildChannelItems(this, filterSource.value as List<SpecLiveDigest>?, categories.value)
        }
    }

    val filterItems = MediatorLiveData<List<ObreVo>>().apply {
        addSource(repository.categoryFilters) { value = it }
        // Re-emits the current filters whenever the subscriber status changes
        addSource(subscriberContextDataSource.status) { value = value }
    }


    companion object {
        fun buildChannelItems(
            target: MediatorLiveData<List<ChannelItem>>,
            list: List<SpecLiveDigest>?,
            selectedFilter: ObreVo?,
        ) {
            // Until both a channel list and a selected filter exist, nothing is assigned, so
            // observers keep the previous list.
            if (list == null || selectedFilter == null) return

            // Only a CategoryFilter gives a slug. Any other filter type yields null and takes the
            // else branch.
            val selectedFilterTitle = (selectedFilter as? CategoryFilter)?.category?.slug

            val channels = mutableListOf<ChannelItem>()

            if (selectedFilterTitle == "live-Wszystkie") {

                // Channels are grouped by their upper-cased first letter, and each group is sorted
                // by the raw, case-sensitive title. For example, "tvn", "Polsat" and "TVP" become
                // header P, Polsat, then header T, TVP, tvn. An empty title gives the key "",
                // which sorts first.
                list
                    .groupBy { channel ->
                        channel.title.uppercase(Locale.ROOT).take(1)
                    }
                    .mapValues { entry ->
                        entry.value.sortedWith(compareBy { it.title })
                    }
                    .entries
                    .sortedWith(compareBy { it.key })
                    .forEach { entry ->
                        val header = ChannelHeaderItem(entry.key)
                        val headerItems: List<ChannelItem> = listOf(header)
                        val products: List<ChannelItem> = entry.value.map { ChannelProductItem(it) }
                        channels += (headerItems + products)
                    }
            } else {

                // For any other filter there is a single header for the filter itself, followed by
                // every channel in the order the list supplies.
                val filterItem = FilterHeaderItem(selectedFilter)
                val filterItems: List<ChannelItem> = listOf(filterItem)
                val products: List<ChannelItem> = list.map { ChannelProductItem(it) }
                channels += (filterItems + products)
            }
            // This is a LiveData value assignment, so it must run on the main thread.
            target.value = channels
        }
    }
}
