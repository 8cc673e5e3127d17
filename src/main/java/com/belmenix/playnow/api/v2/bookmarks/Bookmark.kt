/*
 * Bookmark is a list item holding one product's saved play position, edit time, active flag and
 * optional rank; its identity is the product id.
 */
package com.belmenix.playnow.api.v2.bookmarks

import app.list.ListItemDefaults
import app.list2.ListItem
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

data class Bookmark(
    val productId: Long,
    val playTime: Duration?,
    val modifiedAt: ZonedDateTime?,
    val active: Boolean,
    val rank: Long? = null,
) : ListItem, model.Identifiable<Long> {
    /**
     * Two bookmarks for the same product share this id even when their positions or ranks differ.
     */
    override val id: Long get() = productId

    /** A bookmark that is in force, as the watched-bookmark repository builds it. */
    constructor(productId: Long, playTime: Duration?, modifiedAt: ZonedDateTime?) : this(productId, playTime, modifiedAt, true)
    override fun itemEquals(other: ListItem): Boolean = ListItemDefaults.itemEquals(this, other)
}
