/*
 * Combines the playback commands with track and play-state sources into one player contract.
 * Callers hand an item to prepare, with a flag for whether to start playing and a result callback,
 * then observe buffering, position, duration, error, volume and the current item through LiveData.
 */
package app.callbacks2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.belmenix.playnow.player.renderer.RenderItem;
import com.belmenix.playnow.player.session.PlaybackSession;

import app.analytics.media3.NpawTrackData;

import app.callbacks.ResultCallback;

public interface Renderer extends PlaybackControl, RendererSource {
    void prepare(RenderItem item, boolean play, NpawTrackData npawTrackData, PlaybackSession playbackSession, kotlin.jvm.functions.Function1<Object, Object> callback);
    LiveData getBuffering();
    LiveData getPosition();
    LiveData getDuration();
    LiveData getError();
    LiveData getVolume();
    LiveData getCurrentItem();
    String getId();
    LiveData getLength();
    void start();
}
