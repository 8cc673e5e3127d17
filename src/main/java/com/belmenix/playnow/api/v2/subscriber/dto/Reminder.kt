/*
 * Serializable reminder tied to an EPG item by epgItemId; it has three optional timestamps, each
 * decoded with the date-time serializer and null when absent, and it implements three identity or
 * list interfaces.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import core.app.common.model.Identifiable
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class Reminder(
    override val id: Long,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val eventAt: ZonedDateTime? = null,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val remindAt: ZonedDateTime? = null,

    val epgItemId: Long
) : Identifiable, model.Identifiable<Long>, app.list2.ListItem {
    /**
     * Both identity interfaces resolve to the same id.
     */
    override fun identifier(): Any = id
}
