package app.player

import app.functions.ResultCallback
import app.rating.SwitchedLambda
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Duration

/**
 * Builds a PlayItem from the bookmarks result and always forwards exactly one Result to callback.
 * A failure is passed on unchanged.
 */
class PlayItemLoader(
    @JvmField val callback: SwitchedLambda,
    @JvmField val offline: Boolean,
    @JvmField val itemId: Long,
    @JvmField val type: Video.Type,
    @JvmField val resume: Boolean,
) : ResultCallback {

    override fun invoke(result: Result<*>): Any? {
        val mapped = result.map { value ->
            val allBookmarks = value as Map<*, *>?
            if (offline) {
                // Offline items ignore bookmarks entirely and always start from Duration.ZERO.
                PlayItem(itemId, type, resume, Duration.ZERO)
            } else {
                // playTime stays null when the map is null, holds no entry for the id, or the
                // bookmark has no play time.
                // itemId is autoboxed to Long here, so the map must be keyed by Long for the
                // lookup to hit.
                val playTime = (allBookmarks?.get(itemId) as Bookmark?)?.playTime
                PlayItem(itemId, type, resume, playTime)
            }
        }
        callback.invoke(mapped)
        return Unit
    }
}
