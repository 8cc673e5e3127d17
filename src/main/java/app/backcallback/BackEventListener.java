/*
 * Single-method interface whose implementers receive a ChunkCallback in dispatchBackEvent.
 */
package app.backcallback;

public interface BackEventListener {
    void dispatchBackEvent(ChunkCallback callback);
}
