/*
 * Builds one ordered, de-duplicated list of sections out of pages of two sections each, and
 * publishes it through data. loadNextPage attaches the source for the current page index to the
 * mediator. Each page it emits goes through addOrMergeSection, which appends new ids and merges
 * repeated ones. The page index advances only after a page brings in a new section. reset detaches
 * every attached source and clears all the shared state.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.PagedDataSource2
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.common.recycler.section.ProductSectionItem

class SectionsDataViewModel(
    val sectionsDataSourceFactory: (sectionIndex: Int?, pageSize: Int?) -> PagedDataSource2<List<Section>>
) {

    val data = MediatorLiveData<List<Section>>()
    var isFullyLoaded = MutableLiveData(false)

    private var list = mutableListOf<Section>()
    /**
     * Records the page index at which each section id was first appended; merges leave it
     * unchanged.
     */
    private val idSectionWithIndexOfPage = HashMap<Long, Int>()
    private var indexOfPage = 0
    /**
     * Page indices whose source is already attached, so the same page is never attached twice.
     */
    private var addedPage = arrayListOf<Int>()

    fun reset() {
        addedPage.forEach {
            // removeSource only detaches a LiveData that was added, so this works when the factory
            // returns the same instance for the same arguments.
            data.removeSource(sectionsDataSourceFactory(it, 2).liveData)
        }

        data.postValue(ArrayList())
        isFullyLoaded.postValue(false)
        list.clear()
        idSectionWithIndexOfPage.clear()
        indexOfPage = 0
        addedPage.clear()
    }

    fun getPageSources() =
        addedPage.map { sectionsDataSourceFactory(it, 2) }

    fun loadNextPage() {
        val mediator = data
        if (!addedPage.contains(indexOfPage)) {
            addedPage.add(indexOfPage)
            mediator.addSource(sectionsDataSourceFactory(indexOfPage, 2).liveData) { item ->
                val isIndexIncrement = item.isNullOrEmpty().not() && item!!.map {
                    addOrMergeSection(mediator, it)
                }.any { it }

                if (isIndexIncrement) indexOfPage++

                if (item != null && item.size < 2) {
                    isFullyLoaded.value = true
                }
            }
        }
    }

    /**
     * Returns true only when the section is appended as new.
     */
    private fun addOrMergeSection(liveData: MediatorLiveData<List<Section>>, section: Section) =
        if (list.any { it.id == section.id }) {
            val oldSection = list.first { it.id == section.id }
            val cachedList = mutableListOf<Any>()
            cachedList.addAll(oldSection.items)
            cachedList.addAll(section.items)
            // A repeated id replaces the earlier entry with a merged one in its original position,
            // keeping list order.
            list = list.map {
                if (it.id == section.id) section.copy(products = cachedList.filterIsInstance<ProductDigest>())
                else it
            }.toMutableList()
            liveData.value = list
            false
        } else {
            list.add(section)
            idSectionWithIndexOfPage[section.id] = indexOfPage
            liveData.value = list
            true
        }

    fun getSectionDataSource(section: ProductSectionItem) =
        sectionsDataSourceFactory(idSectionWithIndexOfPage[section.id], 2)
}
