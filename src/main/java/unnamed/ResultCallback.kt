package unnamed

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.RendererException
import org.threeten.bp.Duration

/**
 * The kind chooses the behaviour: 0 handles a reload result, 1 adjusts a play item's position, and
 * any other value does nothing (the channel list columns are ChannelColumnsCallback's).
 */
class ResultCallback(
    val kind: Int,
    val target: Any,
    val flag: Boolean
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (kind) {
            0 -> {
                val result = value as Result<*>
                val renderer = target as ExoPlayerRenderer
                if (result.isSuccess) {
                    renderer.logger.w("app.ExoPlayerRenderer", "Reload success: $result", null)
                    // The flag decides whether a successful reload also resumes playback.
                    if (flag) {
                        renderer.play()
                    }
                } else {
                    renderer.logger.w("app.ExoPlayerRenderer", "Reload failure: $result", null)
                    // A failed reload stops playback first, then publishes the error tagged with
                    // this renderer's id.
                    renderer.stop()
                    val error = result.exceptionOrNull()
                    renderer.errorStateData.postValue(RendererException(renderer.id, true, error))
                }
                Unit
            }
            1 -> {
                val item = value as PlayItem
                // Live items restart from the beginning when the flag is set
                item.copy(
                    position = if (item.videoType == Video.Type.LIVE && flag) Duration.ZERO else item.position
                )
            }
            else -> Unit
        }
    }

}
