/*
 * Playback source for EPG-related content. A null liveId leaves it without a live target, which
 * sends access checks down the VOD path.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.EntityType
import playback.PlaybackSource

data class EpgRelatedSource(val liveId: Long?, val type: EntityType) : PlaybackSource(1, liveId) {

    override fun targetLiveId(): Long? = liveId

    override fun toString(): String = "EpgRelated(liveId=$liveId, type=$type)"
}
