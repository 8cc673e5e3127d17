/*
 * Serializable record of a product's cast settings (id, stream type, optional license URL,
 * subtitles and debug flag), with a RenderItem nested inside.
 */
package com.belmenix.playnow.model.cast.entity

import app.serialization.HttpUrlSerializer
import com.belmenix.playnow.api.v2.player.dto.Subtitle
import com.belmenix.playnow.player.renderer.RenderItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * productId and streamType use the JSON keys "id" and "type", and licenseUrl, subtitles and debug
 * may be absent when decoding because they have defaults.
 */
@Serializable
data class ChromeCastPlayerCustomData(
    @SerialName("id")
    val productId: Long,
    @Serializable(HttpUrlSerializer::class)
    val licenseUrl: HttpUrl? = null,
    @SerialName("type")
    val streamType: String,
    val subtitles: List<Subtitle> = emptyList(),
    val debug: Boolean? = null,
    val customData: RenderItem
)
