/*
 * Holds everything needed to render one PlayItem: sources grouped by video format, DRM URLs by
 * type, subtitles, optional timeshift, an optional MultikeyDrmItem and security info. Only
 * playItem and sources are required, and the rest default to empty or null.
 */
package com.belmenix.playnow.player.renderer

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.api.v2.player.dto.Subtitle
import com.belmenix.playnow.player.entity.PlayItem
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import app.serialization.HttpUrlSerializer

/**
 * HttpUrl has no built-in serializer, so the type-use annotation routes each drmUrls value through
 * HttpUrlSerializer.
 */
@Serializable
data class RenderItem(
    val playItem: PlayItem,
    val sources: Map<Video.Format, List<Source>>,
    val drmUrls: Map<Drm.Type, @Serializable(with = HttpUrlSerializer::class) HttpUrl> = emptyMap(),
    val subtitles: List<Subtitle> = emptyList(),
    val timeshift: PlayerConfiguration.Timeshift? = null,
    val maybeMultikeyDrm: MultikeyDrmItem? = null,
    val securityInfo: SecurityInfo? = null
)
