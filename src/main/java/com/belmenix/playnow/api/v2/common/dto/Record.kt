/*
 * A serializable directory of recordings, identified by its id, with an optional name.
 */
package com.belmenix.playnow.api.v2.common.dto

import core.common.model.entity.Identifiable
import core.common.util.FragmentUtils
import kotlinx.serialization.Serializable

@Serializable
data class Record(
    val id: Long,
    val name: String? = null,
    val recordings: List<RecordItem> = emptyList()
) : Identifiable {
    override fun entityId(): Any = id

    /** The recordings of this directory. */
    val items: List<RecordItem> get() = recordings

    override fun isSameEntity(other: Identifiable): Boolean = FragmentUtils.isSameEntity(this, other)
}
