/*
 * Broadcast delivery kinds, decoded case-insensitively by BaseEnumSerializer, with any
 * unrecognized value mapped to UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = BroadcastType.Companion::class)
enum class BroadcastType {
    OTT,
    DVB,
    BARKER_CHANNEL,
    UNKNOWN;
    companion object : KSerializer<BroadcastType> by BaseEnumSerializer(BroadcastType::class, UNKNOWN)
}
