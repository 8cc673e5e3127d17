/*
 * Describes a special product as a kotlinx-serializable record that fills Entity's id, title and
 * type, where type defaults to SPECIAL. Most fields are nullable with null defaults, so decoding
 * keeps working when keys are missing. Timestamps go through PlayNowDateTimeSerializer, duration
 * through MinuteDurationSerializer and year through YearSerializer.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer

/**
 * When decoding, kotlinx.serialization fills absent keys from these defaults, so schedules and
 * genres come back empty rather than null.
 */
@Serializable
data class SpecialProduct(
    override val id: ID,
    override val title: String,
    val subtitle: String? = null,
    val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val deletedAt: ZonedDateTime? = null,
    val rating: Int? = null,
    override val type: EntityType = EntityType.SPECIAL,
    val schedules: ScheduleList = ScheduleList.empty(),
    val genres: List<Name> = emptyList(),
    val provider: Name? = null,
    @Serializable(MinuteDurationSerializer::class) val duration: Duration? = null,
    @Serializable(YearSerializer::class) val year: Year? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val validTill: ZonedDateTime? = null,
    val quantityType: String? = null,
    val quantity: Long? = null,
    val specialType: Type? = null
) : Entity {
    /**
     * Constants are encoded by their names, so renaming one changes the wire value, and an unknown
     * name makes decoding of specialType throw.
     */
    @Serializable
    enum class Type {
        N_PVR,
        VIDEO_SESSION_LIMIT,
        HTTP_SESSION_LIMIT,
        CATCH_UP_AVAILABILITY,
        BACKWARDS_EPG_AVAILABILITY,
        STARTOVER_AVAILABILITY,
        DOWNLOAD_AVAILABILITY,
        DOWNLOAD_LIMIT,
        BILLING_POINTS
    }
}
