/*
 * Serializable playlist with sources grouped by video format, subtitles, neighbouring product ids
 * and DRM entries keyed by type; every field has a default, so absent keys decode.
 */
package com.belmenix.playnow.api.v2.player.dto

import com.belmenix.playnow.api.v2.common.dto.Video
import kotlinx.serialization.Serializable

@Serializable
data class Playlist(
    val sources: Map<Video.Format, List<Source>> = emptyMap(),
    val subtitles: List<Subtitle> = emptyList(),
    val previousProductId: Long? = null,
    val nextProductId: Long? = null,
    val drm: Map<Drm.Type, Drm> = emptyMap()
) {

    /**
     * Returns null when the playlist has no DRM entry for this type.
     */
    fun drmByType(type: Drm.Type): Drm? = drm[type]
}
