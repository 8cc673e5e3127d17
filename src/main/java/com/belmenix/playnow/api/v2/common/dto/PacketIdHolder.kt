package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Object representing packetID.
 */
@Serializable
data class PacketIdHolder(
        /**
         * The packetID.
         */
        @SerialName("id")
        val id: Long
)
