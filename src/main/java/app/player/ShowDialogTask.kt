package app.player

import app.callbacks.ResultCallback
import app.core.ButtonBinding
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.player.entity.PlayItem

/**
 * The DAI agreement step of a playback start, run on the agreements' executor: hands the document
 * of the first suggested agreement to [PlaybackContinuation] kind 3, which shows the agreement
 * dialog or passes [playItem] on.
 */
class ShowDialogTask(
    private val userWatchingPaidContent: Boolean?,
    private val binding: ButtonBinding,
    private val callback: (Any?) -> Any?,
    private val playItem: PlayItem,
) : Runnable {
    override fun run() {
        val suggestions = binding.agreementsViewModel.suggestionsLD.value as List<*>?
        val document = suggestions?.filterIsInstance<Agreement>()?.firstOrNull()?.details?.document
        val outer = callback as? ResultCallback ?: object : ResultCallback {
            override fun invoke(value: Any?): Any? = callback(value)
        }
        PlaybackContinuation(userWatchingPaidContent, binding, outer, playItem).invoke(document)
    }
}
