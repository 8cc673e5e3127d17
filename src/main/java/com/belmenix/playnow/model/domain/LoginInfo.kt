/*
 * Serializable login result that pairs an auth token with its Subscriber. It also nests
 * LegacyUser, a flat user record with its own token.
 */
package com.belmenix.playnow.model.domain

import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class LoginInfo(
    val token: String,
    val subscriber: Subscriber
) {
    /**
     * createdAt and lastLoggedAt must be present and are read through PlayNowDateTimeSerializer.
     * The nullable and list fields have defaults, so input may leave them out.
     */
    @Serializable
    data class LegacyUser(
        val token: String,
        val id: Long,
        val msisdn: String,
        val imsi: String? = null,
        val out: String? = null,
        val email: String? = null,
        @Serializable(
            with = PlayNowDateTimeSerializer::class,
        )
        val createdAt: ZonedDateTime,
        val roles: List<Name> = emptyList(),
        val missingAgreements: List<String> = emptyList(),
        @Serializable(
            with = PlayNowDateTimeSerializer::class,
        )
        val lastLoggedAt: ZonedDateTime,
        val active: Boolean? = null
    )
}
