/*
 * A MutableLiveData for renderer errors that records each non-null error in a throttle and then
 * either publishes it or retries playback. Each non-null value stores a per-signature count with a
 * timestamp. Null, non-fatal, too-many-requests and repeated errors are published normally. Any
 * other fatal error re-prepares the loading item at the current position instead of being
 * published. Values must be RendererException, because any other Throwable fails the second cast.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics.media3.NpawTrackData;
import app.errors.throttle.ErrorEntry;
import app.errors.throttle.ErrorThrottle;
import app.errors.throttle.ThrowableSignature;
import app.util2.CommonUtils;

import com.belmenix.playnow.player.entity.PlayItem;
import com.belmenix.playnow.player.renderer.AlreadyReleasedRendererException;
import com.belmenix.playnow.player.renderer.RenderItem;
import com.belmenix.playnow.player.renderer.RendererException;

import org.threeten.bp.Duration;

import unnamed.ExoPlayerRenderer;
import unnamed.RendererErrorThrottle;
import unnamed.ResultCallback;

public final class RendererErrorObserver extends MutableLiveData {

    public final ErrorThrottle owner;

    public RendererErrorObserver(final RendererErrorThrottle owner) {
        this.owner = owner;
    }

    @Override
    public void setValue(Object t) {
        ErrorThrottle errorThrottle = owner;

        Throwable error = (Throwable) t;
        if (error != null) {
            // The count update is synchronized on the throttle, so two concurrent errors cannot
            // both read the same recent count before either writes.
            synchronized (errorThrottle) {
                int recentCount = errorThrottle.getRecentCount(error);
                // The stored count is the recent count plus 1, so an error with no recent record
                // stores 1 and one with a recent count of 1 stores 2.
                int count = recentCount + 1;

                long lastShownAt = System.currentTimeMillis();
                ErrorEntry signature =
                    new ErrorEntry(count, lastShownAt);
                // The entry is keyed by a ThrowableSignature built from the error and replaces any
                // earlier entry under an equal key.
                errorThrottle.entries.put(new ThrowableSignature(error), signature);
            }
        }

        // The constructor accepts only a RendererErrorThrottle, so this downcast of owner always
        // holds.
        RendererErrorThrottle findThrottle = (RendererErrorThrottle) owner;
        RendererException errorExtended = (RendererException) t;
        // Null, non-fatal, too-many-requests and repeated errors go to super.setValue unchanged. Only the
        // remaining fatal errors go on to prepare the item again.
        if (errorExtended == null
                || !errorExtended.isFatal()
                || CommonUtils.isTooManyRequests(errorExtended)
                || findThrottle.getRecentCount(errorExtended) > 1) {
            super.setValue(t);
            return;
        }

        ExoPlayerRenderer renderer = findThrottle.renderer;
        LiveData currentItemData = renderer.getCurrentItemData();
        // With no loading item or no current item data there is nothing to re-prepare, so the
        // error is published.
        if (renderer.getLoadingItem().getValue() == null || currentItemData.getValue() == null) {
            super.setValue(t);
            return;
        }
        RenderItem loadedItem = (RenderItem) renderer.getLoadingItem().getValue();
        NpawTrackData loadedItemTrackData = (NpawTrackData) currentItemData.getValue();
        // The values are read again after the check. If either became null in between, the
        // renderer is treated as released: a log entry is written, an
        // AlreadyReleasedRendererException is posted to the error state, and the original error is
        // not published.
        if (loadedItem == null || loadedItemTrackData == null) {
            renderer.getLogger().log("example.ExoPlayerRenderer",
                    "LoadedItem or loadedItemTrackData is null. Renderer already released", null);
            AlreadyReleasedRendererException releasedException =
                    new AlreadyReleasedRendererException(renderer.getId());
            renderer.getErrorStateData().postValue(releasedException);
            return;
        }

        // The position may be null if the position LiveData holds no value. A copy of the loaded
        // item is built for that position and placed into a new RenderItem.
        Duration position = (Duration) renderer.getPosition().getValue();
        PlayItem copy = RenderItems.playItemAt(loadedItem, position);
        RenderItem playItem = RenderItems.withPlayItem(loadedItem, copy);

        // isPlaying is sampled before prepare, so the callback receives the state from before the
        // retry.
        boolean currentPlaying = renderer.getExoPlayer().isPlaying();

        // On this path the error never reaches super.setValue, so observers of this LiveData do
        // not see it.
        renderer.prepare(playItem, false, loadedItemTrackData,
                null, new ResultCallback(0, renderer, currentPlaying));
    }
}
