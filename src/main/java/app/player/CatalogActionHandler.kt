/*
 * Turns a serial's Result into one play item Result for the callback, going through the resolver's
 * bookmarks on the way. A failed serial result is passed on unchanged. A null serial, or a serial
 * where no resume episode is found, becomes an ItemNotFoundException failure. The chosen episode
 * is played as a movie from its bookmarked play time, or with a null position when it has no
 * bookmark.
 */
package app.player

import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.ItemNotFoundException

/**
 * Receives the VOD serial that [PlayItemResolver.play] asked for and plays the episode to resume
 * ([PlayItemResolver.findResumeEpisode] over the user's bookmarks) from its bookmark.
 */
internal class CatalogActionHandler(
    private val callback: (Result<*>) -> Any?,
    private val resolver: PlayItemResolver,
    private val isNdca: Boolean,
) : app.functions.ResultCallback {
    override fun invoke(result: Result<*>): Any? {
        if (result.isFailure) {
            return callback(result)
        }
        val serial = result.getOrNull() as VodSerial?
            ?: return callback(Result.failure<PlayItem>(ItemNotFoundException(-1L, "Serial not found")))
        val episodes = ArrayList(serial.seasons.flatMap { it.episodes })
        resolver.loadBookmarks(object : app.functions.ResultCallback {
            @Suppress("UNCHECKED_CAST")
            override fun invoke(bookmarksResult: Result<*>): Any? {
                // A failed or empty bookmarks load counts as no bookmarks, so an episode is still
                // chosen instead of the whole load failing.
                val bookmarks = bookmarksResult.getOrNull() as Map<Long, Bookmark>? ?: emptyMap()
                val watched = PlayItemResolver.findResumeEpisode(episodes, bookmarks)
                    ?: return callback(
                        Result.failure<PlayItem>(ItemNotFoundException(serial.id, "Serial ${serial.id} has no episodes"))
                    )
                val playItem = PlayItem(
                    productId = watched.episode.id,
                    videoType = Video.Type.MOVIE,
                    playNetworkProviderLimited = isNdca,
                    position = watched.bookmark?.playTime,
                )
                return callback(Result.success(playItem))
            }
        })
        // On this path the return value is Unit whatever the callback returns, and the play item
        // reaches the caller only through the callback.
        return Unit
    }
}
