package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

/** A packet that gives access to a product: its [id] and its [title]. */
@Serializable
data class PacketInfoHolder(val id: Long, val title: String? = null)
