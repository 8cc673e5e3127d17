/*
 * Describes a document record for kotlinx.serialization, with id read from the "id" key to satisfy
 * Identifiable.
 */
package com.belmenix.playnow.api.v1.document.dto

import com.belmenix.playnow.model.serialization.NullIfInvalidHttpUrlSerializer
import common.core.data.model.Identifiable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * The url field is decoded by NullIfInvalidHttpUrlSerializer and falls back to null when its key
 * is absent.
 */
@Serializable
data class Document(
    @SerialName("id")
    override val id: Long,
    val active: Boolean,
    val alias: String,
    val title: String,
    @Serializable(with = NullIfInvalidHttpUrlSerializer::class)
    val url: HttpUrl? = null
) : Identifiable
