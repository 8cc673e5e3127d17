/*
 * Transport commands for a player: play, pause, stop, seek to a position and release.
 */
package app.callbacks2;

import org.threeten.bp.Duration;

public interface PlaybackControl {
    void pause();
    void play();
    void release();
    void seekTo(Duration position);
    void stop();
}
