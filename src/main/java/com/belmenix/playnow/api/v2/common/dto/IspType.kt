/*
 * Serializable enum of ISP kinds whose companion delegates serialization to BaseEnumSerializer,
 * with UNKNOWN as the default.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = IspType.Companion::class)
enum class IspType {
    PLAY,
    ALL,
    AIRTEL,
    NC_PLUS,
    UNKNOWN;

    companion object : KSerializer<IspType> by BaseEnumSerializer(IspType::class, default = UNKNOWN)
}
