package com.belmenix.playnow.api.v2.common.dto

import listitem.itemsEqual
import app.list2.ListItem

interface Entity : ListItem {
    /** The id as a number; entities whose id is declared as [id] read it from there. */
    val entityId: Long get() = id as Long

    /**
     * Kept separate from entityId; the default id below uses entityId.
     */
    val nullableId: Long? get() = id as? Long
    override val id: Any? get() = entityId
    val title: String
    val type: EntityType

    /**
     * Delegates to the shared itemsEqual helper.
     */
    override fun itemEquals(other: ListItem) =
        itemsEqual(this, other)
}

/** The id of an entity. */
typealias ID = Long
