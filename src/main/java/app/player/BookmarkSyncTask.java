/*
 * Holds the values needed to check and send a bookmark update, and runs nothing when it is built.
 * The comparison happens later, in BookmarkSyncAction, after the repository's bookmarks LiveData
 * delivers a value.
 */
package app.player;

import androidx.lifecycle.LiveData;

import kotlin.jvm.functions.Function0;

import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest;
import com.belmenix.playnow.player.entity.PlayItem;

import org.threeten.bp.Duration;

/**
 * Defers the bookmark sync. On invoke it passes the bookmarks LiveData and a BookmarkSyncAction
 * built from the same five values to LiveDataHelpers.observeOnce.
 */
public final class BookmarkSyncTask implements Function0 {
    public final PlaybackController service;
    public final PlayItem item;
    public final Duration duration;
    /**
     * Minimum gap in whole seconds, passed through unchanged to BookmarkSyncAction.
     */
    public final long threshold;
    public final BookmarkUpdateRequest request;

    /**
     * threshold comes first here, while the fields are stored in a different order, so callers
     * must follow this parameter order.
     */
    public BookmarkSyncTask(long threshold, PlaybackController playbackService, BookmarkUpdateRequest bookmarkRequest, PlayItem playItem, Duration elapsedDuration) {
        this.service = playbackService;
        this.item = playItem;
        this.duration = elapsedDuration;
        this.threshold = threshold;
        this.request = bookmarkRequest;
    }

    @Override
    public final Object invoke() {
        // The repository and its LiveData are fetched at invoke time, not when the task is built.
        LiveData statusLiveData = this.service.getBookmarkRepository().getBookmarks();
        BookmarkSyncAction syncAction = new BookmarkSyncAction(this.threshold, this.service, this.request, this.item, this.duration);
        androidx.work.LiveDataHelpers.observeOnce(statusLiveData, syncAction);
        return kotlin.Unit.INSTANCE;
    }
}
