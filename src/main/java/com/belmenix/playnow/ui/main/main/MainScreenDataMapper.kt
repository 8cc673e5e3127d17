/*
 * Maps a loosely typed value to a result, with key choosing the branch. Several branches change
 * state on MainViewModel instead of only transforming. Keys 0 and 2 apply a sections query to the
 * shared epgSource and wrap its data, keys 3 and 4 split sections by recommendation type, and key
 * 5 clears or refreshes user packets.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import livedata.toStateLiveData
import queries.SectionsQuery
import app.datasource.DataSource

class MainScreenDataMapper(val viewModel: MainViewModel, val key: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(sections: Any?): Any? {
        return when (key) {
            0 -> {
                val query = sections as SectionsQuery?
                val source = viewModel.epgSource
                // A null query keeps the previous query, yet the wrapped source data is still
                // returned.
                if (query != null) {
                    source.setQuery(query)
                }
                toStateLiveData(source.data)
            }
            1 -> {
                val exception = sections as DataSourceException?
                if (exception != null && exception.cause is ClearedByMemoryTrimException) {
                    val source = viewModel.epgSource
                    // Acts only when the failure came from a memory-trim clear and the source
                    // holds no data yet.
                    if (source.data.value == null) {
                        com.bumptech.glide.d_2.V(source)
                    }
                }
                Unit
            }
            2 -> {
                val query = sections as SectionsQuery?
                val source = viewModel.epgSource
                if (query != null) {
                    source.setQuery(query)
                }
                toStateLiveData(source.data)
            }
            3 -> (sections as List<Section>?)
                ?.filter { section -> section.sectionType == Section.Type.RECOMMENDATION }
                ?.associateBy { section -> section.recommendationId }
            4 -> (sections as List<Section>?)
                ?.filterNot { section -> section.sectionType == Section.Type.RECOMMENDATION }
            5 -> {
                val subscriber = sections as Subscriber?
                when {
                    // Billing type is checked first. The tenant check reads the view model's
                    // current subscriber, not the mapped value.
                    subscriber?.playBillingType == Subscriber.PlayBillingType.UPC -> viewModel.userPackets.clear()
                    viewModel.subscriber.value?.tenant == "START" -> viewModel.userPackets.clear()
                    else -> viewModel.userPackets.refresh()
                }
                Unit
            }
            else -> ((sections as List<*>?)?.let { viewModel.dependency?.invoke(it) } as DataSource?)?.apply { refresh() }
        }
    }
}
