package app.callbacks2;

import androidx.lifecycle.D_2;

import com.belmenix.playnow.player.renderer.VideoTrackType;

public interface TrackRenderer {
    D_2 getTrackCount();
    D_2 getTrackList();
    /**
     * Takes the track as an untyped Object, so each implementation decides which class it accepts.
     */
    void selectTrack(Object track, VideoTrackType trackType);
}
