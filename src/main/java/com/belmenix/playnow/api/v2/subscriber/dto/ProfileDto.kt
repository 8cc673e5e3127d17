package com.belmenix.playnow.api.v2.subscriber.dto

import app.list2.ListItem
import kotlinx.serialization.Serializable

/**
 * A profile of the subscriber: its name, avatar and colour, whether it is the default (main)
 * profile or a kids profile, and the age rating its content is limited to. The profiles list
 * compares them as list items (by id).
 */
@Serializable
data class ProfileDto(
    override val id: Long,
    val name: String,
    var avatar: AvatarDto? = null,
    val color: ColorDto? = null,
    val defaultProfile: Boolean? = null,
    val forKids: Boolean? = null,
    val ageRating: AgeRating? = null,
) : ListItem {
    /** The age from which content may be shown, sent as a query parameter with content requests. */
    @Serializable
    enum class AgeRating { ALL, FROM_7, FROM_12, FROM_16, FROM_18 }

    /** A colour as "#RRGGBB" text. */
    @Serializable
    data class ColorDto(val hex: String)
}

/** A picture a profile can have. */
@Serializable
data class AvatarDto(val id: Long, val url: String? = null)
