/*
 * Holds decoded film metadata: an id, optional titles, type, year, actors and two URLs read
 * through custom serializers, plus a required nested rating.
 */
package com.belmenix.playnow.api.v2.misc.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import org.threeten.bp.Year
import app.serialization2.YearSerializer

/**
 * Only filmwebId and rating lack defaults, so input missing either key fails to decode; absent
 * actors become an empty list.
 */
@Serializable
public data class FilmwebInfo(
    val filmwebId: Long,
    val type: String? = null,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val coverThumbUrl: HttpUrl? = null,
    val polishTitle: String? = null,
    val originalTitle: String? = null,
    val anotherTitle: String? = null,
    @Serializable(with = YearSerializer::class)
    val year: Year? = null,
    val actors: List<String> = emptyList(),
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val filmwebUrl: HttpUrl? = null,
    val rating: Rating
) {

    /**
     * Both fields are required, so a rating object missing either one fails to decode.
     */
    @Serializable
    data class Rating(
        val rating: Float,
        val ratingCount: Long
    )
}
