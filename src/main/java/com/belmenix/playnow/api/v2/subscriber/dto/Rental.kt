/*
 * Serializable rental of a product that embeds the full Product alongside productId; its identity
 * comes from the rental id.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.api.v2.common.dto.Product
import core.app.common.model.Identifiable
import com.belmenix.common.serialization.threeten.InstantSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant

/**
 * createdAt, since and till have no default and cannot be null, so a payload missing any of them
 * fails to decode.
 */
@Serializable
data class Rental(
    val id: Long,
    val status: String,
    val price: Long,

    @Serializable(with = InstantSerializer::class)
    val createdAt: Instant,
    @Serializable(with = InstantSerializer::class)
    val since: Instant,
    @Serializable(with = InstantSerializer::class)
    val till: Instant,

    val productId: Long,
    val product: Product
) : Identifiable {
    override fun identifier(): Any = id
}
