package cast.player

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.MediaError
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

/**
 * Reports the media error of a finished cast request to the [owner] and refreshes its session id.
 */
internal class CastStatusCallback(public val owner: ChromeCastRenderer, public val kind: Int) :
    ResultCallback<Result> {

    override fun onResult(result: Result) {
        // Every kind does the same work: report the error, which may be null, and refresh the
        // session id.
        when (kind) {
            0 -> {
                val error: MediaError? = (result as RemoteMediaClient.MediaChannelResult).mediaError
                // The error is passed even when it is null, so onMediaError must accept null.
                owner.onMediaError(error)
                owner.refreshSessionId()
            }

            1 -> {
                val error: MediaError? = (result as RemoteMediaClient.MediaChannelResult).mediaError
                owner.onMediaError(error)
                owner.refreshSessionId()
            }

            2 -> {
                val error: MediaError? = (result as RemoteMediaClient.MediaChannelResult).mediaError
                owner.onMediaError(error)
                owner.refreshSessionId()
            }

            else -> {
                val error: MediaError? = (result as RemoteMediaClient.MediaChannelResult).mediaError
                owner.onMediaError(error)
                owner.refreshSessionId()
            }
        }
    }
}
