/*
 * Serializable activation status response in which every field has a default, so keys missing from
 * the input still decode.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.api.v2.common.dto.BaseEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class AmazonConfirmStatus(
    val activationStatus: Status = Status.UNKNOWN,
    val amazonActivationStatus: String? = null,
    val amazonActivationCode: String? = null,
) {
    /**
     * The companion object is the enum's serializer, delegating to BaseEnumSerializer.
     */
    @Serializable(with = Status.Companion::class)
    enum class Status {
        WAITING,
        ACCEPTED,
        REJECTED,
        ACTIVE,
        UNKNOWN,

        ;

        // Unrecognised values decode as UNKNOWN
        companion object : KSerializer<Status> by BaseEnumSerializer(
            Status::class,
            UNKNOWN,
        )
    }
}
