package app.player;

import app.base.NoValue;
import app.functions.ResultCallback;
import app.util.Lists;

import com.belmenix.playnow.api.v2.bookmarks.Bookmark;
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest;
import com.belmenix.playnow.player.entity.PlayItem;

import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;

public final class BookmarkSyncAction implements ResultCallback {
    public final PlayItem item;
    public final Duration duration;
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
            bookmark = (Bookmark) map.get(this.item.productId);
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
        if (Math.abs(this.duration.g() - duration.g()) >= this.threshold) {
            PlaybackController playbackController = this.service;
            BookmarkUpdateRequest request = this.request;
            // The request is recorded on the controller before it is sent.
            playbackController.lastBookmarkRequest = request;
            List list = Lists.of(request);
            playbackController.bookmarkRepository.updateBookmarks(list, null);
        }
        return NoValue.INSTANCE;
    }
}
