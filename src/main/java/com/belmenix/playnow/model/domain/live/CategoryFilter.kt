/*
 * Serializable filter for a single category, taking its id and item equality from that category
 * and using the category's slug in its query.
 */
package com.belmenix.playnow.model.domain.live

import app.datasource2.Query
import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.Category
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class CategoryFilter(val category: Category) : ObreVo() {
    override val id
        get() = category.id

    /**
     * It is never serialized, so the initializer rebuilds it from category whenever an instance is
     * constructed or decoded.
     */
    @Transient
    private val request = Query(5, category.slug, null)

    override val criteria: Query
        get() = request

    override fun itemEquals(other: ListItem): Boolean = category.itemEquals(other)
}
