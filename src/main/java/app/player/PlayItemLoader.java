package app.player;

import app.base.NoValue;
import app.functions.ResultCallback;
import app.rating.SwitchedLambda;

import com.belmenix.playnow.api.v2.bookmarks.Bookmark;
import com.belmenix.playnow.api.v2.common.dto.Video;
import com.belmenix.playnow.player.entity.PlayItem;

import java.util.Map;

import kotlin.Result;

import org.threeten.bp.Duration;

/**
 * Builds a PlayItem from the bookmarks result and always forwards exactly one Result to callback.
 * A failure is passed on unchanged.
 */
public final class PlayItemLoader implements ResultCallback {
    public final ResultCallback callback;
    public final boolean offline;
    public final long itemId;
    public final Video.Type type;
    public final boolean resume;

    public PlayItemLoader(SwitchedLambda switchedLambda, boolean offline, long itemId, Video.Type type, boolean resume) {
        this.callback = switchedLambda;
        this.offline = offline;
        this.itemId = itemId;
        this.type = type;
        this.resume = resume;
    }

    @Override
    public final Object invoke(Object obj) {
        Object value = ((Result) obj).c();
        if (!(value instanceof Result.Failure)) {
            Map allBookmarks = (Map) value;
            if (this.offline) {
                PlayItem.Companion companion = PlayItem.Companion;
                // Offline items ignore bookmarks entirely and always start from Duration.ZERO.
                value = new PlayItem(this.itemId, this.type, this.resume, Duration.ZERO, null, null, null, null, 496);
            } else {
                PlayItem.Companion companion = PlayItem.Companion;
                long id = this.itemId;
                Video.Type type = this.type;
                boolean resume = this.resume;
                Duration playTime = null;
                // playTime stays null when the map is null, holds no entry for the id, or the
                // bookmark has no play time.
                if (allBookmarks != null) {
                    // itemId is autoboxed to Long here, so the map must be keyed by Long for the
                    // lookup to hit.
                    Bookmark bookmark = (Bookmark) allBookmarks.get(this.itemId);
                    if (bookmark != null) {
                        playTime = bookmark.getPlayTime();
                    }
                }
                value = new PlayItem(id, type, resume, playTime, null, null, null, null, 496);
            }
        }
        Result result = new Result(value);
        this.callback.invoke(result);
        return NoValue.INSTANCE;
    }
}
