package com.belmenix.playnow.api.v2.subscriber.dto

import common.data.model.entity.Identifiable
import common.data.util.FragmentUtils

import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer

import kotlinx.serialization.Serializable

import org.threeten.bp.ZonedDateTime

/**
 * Only id and msisdn must be present when decoding; every other field falls back to its default,
 * with roles defaulting to an empty list.
 */
@Serializable
data class Subscriber(
        val id: Long,
        val msisdn: String,
        val authMsisdn: String? = null,
        val imsi: String? = null,
        val pin: String? = null,
        val pinProvided: Boolean? = null,
        val out: String? = null,
        val active: Boolean? = null,
        val roles: List<Name> = emptyList(),
        @Serializable(with = PlayNowDateTimeSerializer::class)
        val lastLoggedAt: ZonedDateTime? = null,
        val tenant: String? = null,
        val playBillingType: PlayBillingType? = null,
        val profiles: List<ProfileDto>? = null,
        /** The id of the profile in use, one of [profiles]; null without profiles. */
        val activeProfileId: Long? = null,
        /** Whether the subscriber belongs to the Apollo (B-Play) offer, which hides some channels. */
        val isApolloSubscriber: Boolean = false
) : Identifiable {
    /** How the subscriber pays for content: with points or through the operator's (UPC) billing. */
    @Serializable
    enum class PlayBillingType { POINTS, UPC }

    override fun id(): Any {
        return id
    }

    /** The name the subscriber logs in by: the phone number. */
    val userName: String get() = msisdn

    /**
     * Sameness is decided by FragmentUtils, separately from the data-class equals that compares
     * every field.
     */
    override fun isSameEntity(other: Identifiable?): Boolean = FragmentUtils.isSameEntity(this, other)
}
