package com.belmenix.playnow.api.v2.common.dto

import common.core.data.model.Identifiable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The packet's id.
 */
@Serializable
data class PacketId(
        /**
         * The packet's id.
         */
        @SerialName("id")
        override val id: Long,
        @SerialName("title")
        val title: String
) : Identifiable
