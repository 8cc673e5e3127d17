/*
 * Models a bookmark list decoded with kotlinx.serialization, whose entries carry a product id,
 * optional timestamps read by PlayNowDateTimeSerializer and a play position read by
 * SecondDurationSerializer.
 */
package com.belmenix.playnow.api.v2.bookmarks.dto

import app.serialization2.SecondDurationSerializer
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

/**
 * Only id and items must be present; title, bookmarksType and totalCount decode as null when
 * absent, and totalCount is read as sent rather than counted from items.
 */
@Serializable
data class Bookmarks(
    val id: Long,
    val items: List<BookmarkDto>,
    val title: String? = null,
    val bookmarksType: BookmarksType? = null,
    val totalCount: Int? = null
) {
    /**
     * Missing id, productId or active fails decoding; itemId, time and watchedAt are getters
     * without backing fields, so serialization skips them.
     */
    @Serializable
    data class BookmarkDto(
        @Serializable(PlayNowDateTimeSerializer::class)
        val createdAt: ZonedDateTime? = null,
        val id: Long,
        @Serializable(PlayNowDateTimeSerializer::class)
        val modifiedAt: ZonedDateTime? = null,
        @Serializable(with = SecondDurationSerializer::class)
        val playTime: Duration? = null,
        val productId: Long,
        val recordingId: Long? = null,
        val active: Boolean,
        val rank: Long? = null
    ) {
        /** The product the bookmark is for. */
        val itemId: Long get() = productId

        /** The position the bookmark keeps. */
        val time: Duration? get() = playTime

        /** When the product was last watched (the bookmark's last change). */
        val watchedAt: ZonedDateTime? get() = modifiedAt
    }
}
