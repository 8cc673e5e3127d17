package unnamed

import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.player.renderer.RendererException
import org.threeten.bp.ZonedDateTime

// Publishes the last renderer error, with the time it was seen, to the renderer's debug info.
internal class LastErrorLogger(
    private val renderer: ExoPlayerRenderer
) : (RendererException?) -> Unit {
    override fun invoke(rendererException: RendererException?) {
        val errorHolder = renderer.debugInfo
        val time = ZonedDateTime.now()
        // A null error publishes an empty string, which clears any earlier error text.
        val errorInfo = if (rendererException != null) "\nLast Error (at $time): $rendererException" else ""
        errorHolder.postValue(errorInfo)
    }
}
