package app.player

import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest

/**
 * Looks items up in [map]; [kind] selects the form:
 * 0 - an episode with its bookmark (by the episode's id), as [WatchedEpisode],
 * 1 - the value the map holds under the item (null when absent).
 */
@Suppress("UNCHECKED_CAST")
class MapLookupFunction<T, R>(
    private val kind: Int,
    private val map: Map<*, *>?,
) : (T) -> R {
    override fun invoke(item: T): R = when (kind) {
        0 -> {
            val episode = item as VodEpisodeDigest
            WatchedEpisode(episode, map?.get(episode.id) as Bookmark?)
        }
        else -> map?.get(item)
    } as R
}
