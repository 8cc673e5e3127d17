/*
 * Enumerates status values that the companion object serializes, since the annotation names that
 * companion as serializer.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.api.v2.common.dto.BaseEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = AmazonStatus.Companion::class)
enum class AmazonStatus {
    ACTIVE, INACTIVE, INACCESSIBLE, UNKNOWN;

    /**
     * Delegation lets the companion itself act as the KSerializer.
     */
    companion object : KSerializer<AmazonStatus> by BaseEnumSerializer(AmazonStatus::class, default = UNKNOWN)
}
