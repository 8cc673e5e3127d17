/*
 * A data class pairing an episode with an optional bookmark. Generated equality covers both
 * fields, while id and the same-item check come from the episode alone.
 */
package app.catalog.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest

data class WatchedEpisode(
        val episode: VodEpisodeDigest,
        val bookmark: Bookmark?
) : ListItem {
    override val id: Any? get() = episode.id
    override fun itemEquals(other: ListItem): Boolean = episode.itemEquals(other)
    override fun toString(): String {
        return "WatchedEpisode(episode=$episode, bookmark=$bookmark)"
    }
}
