/*
 * Serializable data classes for a record holding an id and a nested item, whose fields all default
 * to null so that missing keys still decode; the item's URL uses a custom serializer.
 */
package com.belmenix.playnow.api.v2.misc.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

@Serializable
data class NewFilmwebInfo(
    val id: Long,
    val filmwebItem: FilmwebItem,
) {
    /**
     * Unlike the outer id, every field here is optional, and filmwebUrl goes through
     * SchemeRepairingHttpUrlSerializer instead of the default handling.
     */
    @Serializable
    data class FilmwebItem(
        val filmwebId: Long? = null,
        val type: String? = null,
        @Serializable(with = SchemeRepairingHttpUrlSerializer::class) val filmwebUrl: HttpUrl? = null,
        val rating: Rating? = null,
    ) {
        /**
         * Both values may be null, so a decoded Rating can exist with no data.
         */
        @Serializable
        data class Rating(
            val rating: Float? = null,
            val ratingCount: Long? = null,
        )
    }
}
