/*
 * Holds the state of a backchannel authorization as a single status value.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class BackchannelAuthorizationStatus(
    val status: Status
) {
    @Serializable(with = Status.Companion::class)
    enum class Status {
        WAITING,
        ACCEPTED,
        REJECTED,
        ERROR,
        UNKNOWN;

        /**
         * Decoding ignores case and turns unrecognized values into UNKNOWN.
         */
        companion object : KSerializer<Status> by BaseEnumSerializer(Status::class, UNKNOWN)
    }
}
