/*
 * Pairs a VOD episode with its bookmark, or null when none.
 */
package app.player

import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest

data class WatchedEpisode(
    val episode: VodEpisodeDigest,
    val bookmark: Bookmark?,
)
