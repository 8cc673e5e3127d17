package app.cast

import cast.player.ChromeCastRenderer
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * The receiver-status callback that [ChromeCastRenderer] registers on its media client (kind 3):
 * each status change refreshes the renderer's media status and session id, and media errors go
 * to the renderer's error events.
 */
internal class RemoteMediaCallback(val kind: Int, val owner: ChromeCastRenderer) :
    RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        owner.mediaStatusData.value = owner.mediaClient?.mediaStatus
        owner.refreshSessionId()
    }

    override fun onMediaError(error: MediaError) {
        owner.onMediaError(error)
    }
}
