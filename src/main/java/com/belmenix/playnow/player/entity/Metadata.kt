/*
 * Holds an optional title, thumbnail URL and rating, serializable with kotlinx.serialization.
 */
package com.belmenix.playnow.player.entity

import app.serialization.HttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * Every field defaults to null, so keys missing from the input decode as null.
 */
@Serializable
data class Metadata(
    val title: String? = null,
    @Serializable(with = HttpUrlSerializer::class) val thumbnailUrl: HttpUrl? = null,
    val rating: Int? = null,
)
