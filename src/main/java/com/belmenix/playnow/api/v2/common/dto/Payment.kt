/*
 * Models a serializable payment record: id, optional price, creation instant, optional since/till
 * window, status, and optional product and schedule snapshots, with every Instant encoded through
 * InstantSerializer.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import core.app.model.entity.Identifiable
import com.belmenix.common.serialization.threeten.InstantSerializer
import core.app.util.IdentifiableUtils
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant

/**
 * Properties that default to null may be absent from serialized input, while id, createdAt and
 * status must be present.
 */
@Serializable
data class Payment(
    override val id: Long,
    val price: Int? = null,
    @Serializable(with = InstantSerializer::class)
    val createdAt: Instant,
    @Serializable(with = InstantSerializer::class)
    val since: Instant? = null,
    @Serializable(with = InstantSerializer::class)
    val till: Instant? = null,
    val status: Status,
    val product: ProductSnapshot? = null,
    val schedule: ScheduleItem? = null
) : Identifiable, ListItem {
    /**
     * Identity comparison goes to IdentifiableUtils, the same as in ProductSnapshot.
     */
    override fun isSameAs(other: Identifiable) = IdentifiableUtils.isSameAs(this, other)

    @Serializable
    enum class Status { ACTIVE, INACTIVE, CANCELLED, UNKNOWN }

    /**
     * Product snapshot requiring id and title, with type_ optional.
     */
    @Serializable
    data class ProductSnapshot(override val id: Long, val type_: String? = null, val title: String) : Identifiable {
        override fun isSameAs(other: Identifiable) = IdentifiableUtils.isSameAs(this, other)
    }
}
