/*
 * Pages sections of one label from the API, with the id and value filters fixed at construction.
 * Each new page is folded into the sections already held, matched by section id. Paging is
 * reported finished once every held section has an empty product list.
 */
package com.belmenix.playnow.model.repository

import api.ApiService
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.misc.request.SectionQuery

class PagedSectionsDataSource(
    private val productController: ApiService,
    val label: Section.Label,
    val expanded: Boolean = false,
    val ids: List<Long>? = null,
    val minValue: Int? = null,
    val maxValue: Int? = null
) : PagedDataSource<Section, SectionQuery>() {
    /**
     * Only the sort order and sort field come from the query.
     */
    override fun getCall(query: SectionQuery) =
        productController.fetchSections(
            label = label,
            ids = ids,
            order = query.sortOrder,
            sortField = query.sortField,
            minValue = minValue,
            maxValue = maxValue,
            expanded = expanded
        )

    /**
     * Keeps the existing section list and its order, and merges products only into sections whose
     * id appears in the page; incoming sections with new ids are dropped unless nothing is held
     * yet, in which case the page is returned as is.
     */
    override fun aggregateData(
        incoming: List<Section>?,
        existing: List<Section>?,
        query: SectionQuery
    ): List<Section>? {
        // A null page gives an empty map, so every lookup below misses.
        val incomingMap = incoming?.associateBy { it.id } ?: emptyMap()

        // All sections do not have products.
        setEndReached(existing?.asSequence()?.map { it.products }?.all { it.isEmpty() } == true)

        // Adjust new sections' products.
        return existing?.map { new ->
            new.copy(
                products = mergeSectionProducts(
                    incomingMap[new.id]?.products,
                    new.products,
                    query.sortOrder
                ) ?: new.products
            )
        } ?: incoming
    }

    /**
     * Longest product list across sections, or 0 for null or empty data; for example, sections
     * holding 3 and 7 products give 7.
     */
    override fun maxSize(data: List<Section>?): Int =
        data?.map { it.products.size }?.maxOrNull() ?: 0
}
