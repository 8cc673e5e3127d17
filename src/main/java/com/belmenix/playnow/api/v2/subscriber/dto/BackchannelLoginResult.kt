/*
 * Models a backchannel login outcome: an authorization response holding a status, an optional
 * request id and an optional token, plus an optional subscriber. LoginResult's token is read from
 * the nested response.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.api.v2.common.dto.BaseEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class BackchannelLoginResult(
    val authorizationResponse: AuthorizationResponse,
    override val subscriber: Subscriber? = null,
) : LoginResult {
    @Serializable
    data class AuthorizationResponse(
        val status: Status,
        val authorizationRequestId: String? = null,
        val token: String? = null,
    )

    @Serializable(with = Status.Companion::class)
    enum class Status {
        WAITING, ACCEPTED, REJECTED, ACTIVE, UNKNOWN;

        /**
         * Uses the same companion delegation as the status annotation expects.
         */
        companion object : KSerializer<Status> by BaseEnumSerializer(Status::class, default = UNKNOWN)
    }

    /**
     * Not stored; mirrors the nested token, null whenever the response carries none.
     */
    override val token: String? get() = authorizationResponse.token
}
