package app.callbacks2;

import androidx.lifecycle.D_2;
import androidx.lifecycle.F_2;

import com.belmenix.playnow.player.renderer.RenderItem;
import com.belmenix.playnow.player.session.PlaybackSession;

import app.analytics.media3.NpawTrackData;

import app.callbacks.ResultCallback;

public interface Renderer extends PlaybackControl, RendererSource {
    /**
     * Returns nothing. Any result goes to the supplied callback.
     */
    void render(RenderItem item, boolean play, NpawTrackData npawTrackData, PlaybackSession playbackSession, ResultCallback callback);
    F_2 getConnectionState();
    D_2 getPosition();
    D_2 getBufferedPosition();
    D_2 getError();
    D_2 getName();
    D_2 getCurrentItem();
    /**
     * Unlike the other getters, this returns a plain String.
     */
    String getId();
    D_2 getLength();
    void disconnect();
}
