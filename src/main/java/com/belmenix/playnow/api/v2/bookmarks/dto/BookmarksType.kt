package com.belmenix.playnow.api.v2.bookmarks.dto

import com.belmenix.playnow.api.v2.common.dto.BaseEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = BookmarksType.Companion::class)
enum class BookmarksType {
    FAVOURITE,
    WATCHED,
    FAVOURITE_LIVE,
    /**
     * Serves as the serializer's fallback, so removing or renaming it changes how unrecognised
     * values decode.
     */
    UNKNOWN;

    // Values not known to this enum are decoded as UNKNOWN
    companion object : KSerializer<BookmarksType> by BaseEnumSerializer(
        BookmarksType::class,
        UNKNOWN
    )
}
