package epg

import app.datasource.DataSource
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Tells whether a programme can be played back from the past (backwards EPG): its channel, looked
 * up among the lives that [livesSource] holds, must offer it, and the programme must have started
 * and lie within the channel's window of days.
 */
class EpgUtils(private val livesSource: DataSource) {

    fun checkAvailability(epgItem: IEpgItem): BEpgAvailabilityResult {
        val live = (livesSource.data.value as? Collection<*>)
            ?.filterIsInstance<ILiveDigest>()
            ?.firstOrNull { it.liveId == epgItem.liveId }
        if (live?.nonContextualBackwardsEpgAvailable != true) return BEpgAvailabilityResult.UNAVAILABLE
        val now = Instant.now()
        val since = epgItem.since.toInstant()
        if (since.isAfter(now)) return BEpgAvailabilityResult.INCORRECT_RANGE
        val days = live.backwardsEpgAvailabilityInDays
        if (days != null && since.isBefore(now.minus(days.toLong(), ChronoUnit.DAYS))) {
            return BEpgAvailabilityResult.INCORRECT_RANGE
        }
        return BEpgAvailabilityResult.AVAILABLE
    }
}
