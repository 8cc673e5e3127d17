/*
 * This is the serializable body for saving a bookmark. It writes the product under "id" and the
 * position under "playTime" as seconds, and isRecording is left out of the JSON.
 */
package com.belmenix.playnow.api.v2.bookmarks.dto

import app.serialization2.SecondDurationSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.threeten.bp.Duration

@Serializable
data class BookmarkUpdateRequest(
	@SerialName(value = "id") val productId: Long,
	@SerialName(value = "playTime") @Serializable(with = SecondDurationSerializer::class) val bookmarkPosition: Duration? = null,
	val rank: Long? = null,
	@Transient val isRecording: Boolean = false,
) {
	/** The product the bookmark is for. */
	val itemId: Long get() = productId

	/** The position the bookmark keeps. */
	val time: Duration? get() = bookmarkPosition
}
