/*
 * Handles one kind of track: an observable track count and track list, plus selecting a track for
 * a given video track type.
 */
package app.callbacks2;

import androidx.lifecycle.LiveData;

import com.belmenix.playnow.player.renderer.VideoTrackType;

public interface TrackRenderer {
    LiveData getTrackCount();
    LiveData getTrackList();
    void selectTrack(Object track, VideoTrackType trackType);
}
