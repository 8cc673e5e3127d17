/*
 * Holds a document record that kotlinx.serialization can encode and decode, and that implements
 * ListItem through its id.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

/**
 * Content and both timestamps default to null, so input may omit them; the timestamps go through
 * PlayNowDateTimeSerializer.
 */
@Serializable
data class Document(
    override val id: Long,
    val active: Boolean,
    val alias: String,
    val title: String,
    val content: String? = null,
    val mimeType: String,
    @Serializable(with = PlayNowDateTimeSerializer::class) val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val modifiedAt: ZonedDateTime? = null,
    val url: String
) : ListItem
