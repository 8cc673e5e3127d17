package cast.player

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.MediaError
import com.google.android.gms.common.api.ResultCallback
import com.belmenix.playnow.model.cast.player.MediaErrorException
import com.belmenix.playnow.player.renderer.RenderItem
import playback.PlaybackPosition
import com.google.android.gms.common.api.Result as ApiResult

/**
 * Handles the result of loading [renderItem] on the cast device: stores the item and its
 * position in the [owner] and passes the media length or the load error to [callback].
 */
internal class MediaResultCallback(
    public val owner: ChromeCastRenderer,
    public val renderItem: RenderItem,
    public val position: PlaybackPosition,
    public val callback: (Result<Any?>) -> Unit,
) : ResultCallback<ApiResult> {

    override fun onResult(result: ApiResult) {
        val error: MediaError? = (result as RemoteMediaClient.MediaChannelResult).mediaError
        owner.onMediaError(error)
        // The item and position are stored on both success and failure, before the callback runs.
        owner.renderItemData.setValue(renderItem)
        owner.positionData.setValue(position)
        owner.refreshSessionId()
        // On success the callback receives whatever lengthData currently holds, which may be null.
        val outcome: Result<Any?> = if (error == null) {
            Result.success(owner.lengthData.value)
        } else {
            Result.failure(MediaErrorException(error))
        }
        callback(outcome)
    }
}
