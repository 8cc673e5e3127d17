package com.belmenix.playnow.model.cast.entity.atende

import kotlinx.serialization.Serializable

/**
 * A video profile the cast receiver reports; [bandwidth] (bits per second) is what SelectVideoTrack
 * sends back to pick it.
 */
@Serializable
data class AtendeCastProfile(
    val bandwidth: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
)
