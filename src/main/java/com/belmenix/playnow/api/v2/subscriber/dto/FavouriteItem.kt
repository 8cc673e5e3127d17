/*
 * Serializable favourite entry that points at a product; if modifiedAt is missing from the
 * payload, it decodes as null.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import core.app.common.model.Identifiable
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class FavouriteItem(
    val id: Long,
    val productId: Long,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null
) : Identifiable {
    /**
     * Identity uses the entry id, not productId.
     */
    override fun identifier(): Any = id
}
