/*
 * Exposes a player's audio, video and subtitle track renderers, its observable play state and its
 * track index.
 */
package app.callbacks2;

import androidx.lifecycle.LiveData;

public interface RendererSource {
    TrackRenderer getAudioRenderer();
    LiveData getPlayState();
    Integer getTrackIndex();
    TrackRenderer getSubtitleRenderer();
    TrackRenderer getVideoRenderer();
}
