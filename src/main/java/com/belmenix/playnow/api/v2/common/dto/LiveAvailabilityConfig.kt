/*
 * Serializable live-availability settings of id, age rating, kids flag and an hour range, where
 * every field is optional and defaults to null.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import kotlinx.serialization.Serializable

@Serializable
data class LiveAvailabilityConfig(
    val id: Long? = null,
    val ageRating: ProfileDto.AgeRating? = null,
    val forKids: Boolean? = null,
    val hourSince: Int? = null,
    val hourTill: Int? = null,
)
