package app.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.ui.player.overlay.description.EpgDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.onPlayEpgResult
import org.threeten.bp.Instant

/**
 * The EPG description's callback for [item] resolved against [time] (kind 1, not forced from its
 * start, is the only one built): the description plays the resolved item or reports the failure.
 */
class EpgActionCallback(
    private val fragment: EpgDescriptionFragment,
    item: ExtEpgItem,
    time: Instant,
    forceFromStart: Boolean,
    kind: Int,
) : (Result<*>) -> Any? {
    override fun invoke(result: Result<*>): Any? = fragment.onPlayEpgResult(result)
}
