/*
 * Decides, once the stored bookmarks are available, whether the current playback position differs
 * enough from the saved one to send a bookmark update. The result of the decision is written
 * through PlaybackController, which records the request as the last one sent and hands it to its
 * bookmark repository.
 */
package app.player;

import kotlin.jvm.functions.Function1;

import com.belmenix.playnow.api.v2.bookmarks.Bookmark;
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest;
import com.belmenix.playnow.player.entity.PlayItem;

import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;

public final class BookmarkSyncAction implements Function1 {
    public final PlayItem item;
    /**
     * Current playback position. Only its whole seconds take part in the comparison.
     */
    public final Duration duration;
    /**
     * Minimum gap in seconds, because it is compared with a difference of getSeconds() values.
     */
    public final long threshold;
    public final PlaybackController service;
    public final BookmarkUpdateRequest request;

    public BookmarkSyncAction(long threshold, PlaybackController playbackController, BookmarkUpdateRequest request, PlayItem playItem, Duration duration) {
        this.item = playItem;
        this.duration = duration;
        this.threshold = threshold;
        this.service = playbackController;
        this.request = request;
    }

    /**
     * A null map, a missing bookmark, and a bookmark without play time all compare against
     * Duration.ZERO.
     */
    @Override
    public final Object invoke(Object obj) {
        Bookmark bookmark;
        Duration duration = null;
        Map map = (Map) obj;
        if (map != null) {
            // Bookmarks are looked up by the play item's product id. A map without that key gives
            // null, the same as a missing map.
            bookmark = (Bookmark) map.get(this.item.getProductId());
        } else {
            bookmark = null;
        }
        if (bookmark != null) {
            duration = bookmark.getPlayTime();
        }
        if (duration == null) {
            duration = Duration.ZERO;
        }
        // Only send an update when the position moved far enough from the stored bookmark
        if (Math.abs(this.duration.getSeconds() - duration.getSeconds()) >= this.threshold) {
            PlaybackController playbackController = this.service;
            BookmarkUpdateRequest request = this.request;
            // The request is recorded as the last one before it is sent, so the controller already
            // holds it when the repository call starts.
            playbackController.setLastBookmarkRequest(request);
            List list = java.util.Collections.singletonList(request);
            // The repository takes a list, so the single request is wrapped in an immutable
            // one-element list, and null is passed as the second argument.
            playbackController.getBookmarkRepository().updateBookmarks(list, null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
