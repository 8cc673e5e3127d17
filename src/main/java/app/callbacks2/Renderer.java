package app.callbacks2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.belmenix.playnow.player.renderer.RenderItem;
import com.belmenix.playnow.player.session.PlaybackSession;

import app.analytics.media3.NpawTrackData;

import app.callbacks.ResultCallback;

public interface Renderer extends PlaybackControl, RendererSource {
    /**
     * Returns nothing. Any result goes to the supplied callback.
     */
    void render(RenderItem item, boolean play, NpawTrackData npawTrackData, PlaybackSession playbackSession, ResultCallback callback);
    MediatorLiveData getConnectionState();
    LiveData getPosition();
    LiveData getBufferedPosition();
    LiveData getError();
    LiveData getName();
    LiveData getCurrentItem();
    /**
     * Unlike the other getters, this returns a plain String.
     */
    String getId();
    LiveData getLength();
    void disconnect();
}
