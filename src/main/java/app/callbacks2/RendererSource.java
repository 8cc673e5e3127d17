package app.callbacks2;

import androidx.lifecycle.D_2;

public interface RendererSource {
    TrackRenderer getAudioRenderer();
    D_2 getPlayState();
    /**
     * This is a boxed Integer, so callers must be ready for null.
     */
    Integer getTrackIndex();
    TrackRenderer getSubtitleRenderer();
    TrackRenderer getVideoRenderer();
}
