/*
 * Holds the kotlinx.serialization model of a player configuration payload. Optional fields default
 * when their keys are absent, while tracking and videoSession have no default, so decoding fails
 * without them. The nested types carry a timeshift window and tracking details, and custom
 * serializers parse their dates, instants and URL.
 */
package com.belmenix.playnow.api.v2.player.dto

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import app.serialization2.CoreDataInstantSerializer

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

import okhttp3.HttpUrl

import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * drmMultikey decodes as false when absent, while the other optional fields stay null;
 * downloadAvailabilityDuration reads the key spelled as in its SerialName annotation.
 */
@Serializable
data class PlayerConfiguration(
    val bookmark: Int? = null,
    @SerialName("downloadAvailibilityDuration")
    val downloadAvailabilityDuration: Int? = null,
    val downloadLicenseDuration: Int? = null,
    val downloadStartedAvailabilityDuration: Int? = null,
    val maxBitrate: Int? = null,
    val timeshift: Timeshift? = null,
    val tracking: TrackingConfiguration,
    val videoSession: VideoSession,
    val drmMultikey: Boolean = false,
    val seekingDisabled: Boolean? = null
) {

    /**
     * Each bound comes twice, as a zoned date-time and as an instant, with separate serializers;
     * only start and startTime are required, and nothing here checks that the pairs agree.
     */
    @Serializable
    data class Timeshift(
        @Serializable(with = PlayNowDateTimeSerializer::class)
        val start: ZonedDateTime,
        @Serializable(with = CoreDataInstantSerializer::class)
        val startTime: Instant,
        @Serializable(with = PlayNowDateTimeSerializer::class)
        val stop: ZonedDateTime? = null,
        @Serializable(with = CoreDataInstantSerializer::class)
        val stopTime: Instant? = null
    )

    /**
     * Every field is required, and url is parsed by the scheme-repairing serializer rather than
     * the default one.
     */
    @Serializable
    data class TrackingConfiguration(
        val contentId: Long,
        val customData: TrackingCustomData,
        val customerId: Long,
        val sessionId: String,
        val subscriberId: Long,
        @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
        val url: HttpUrl
    ) {

        /**
         * productType must decode as a Video.Type value.
         */
        @Serializable
        data class TrackingCustomData(
            val productType: Video.Type
        )
    }
}
