package bepg

import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

object BEpgAvailabilityChecker {
    /**
     * Whether [epgItem] of [live] can be watched from the past: the channel must offer backwards EPG
     * (also by the contextual [checker]), and the programme must have started and lie within the
     * channel's days before [today].
     */
    fun get(live: ILiveDigest?, epgItem: IEpgItem, today: LocalDate, checker: AvailabilityChecker?): BEpgAvailabilityResult {
        if (live == null || checker == null || !live.checkBepgAvailable(checker)) return BEpgAvailabilityResult.UNAVAILABLE
        val since = epgItem.since
        val days = live.backwardsEpgAvailabilityInDays
        if (since.isAfter(ZonedDateTime.now()) || (days != null && since.toLocalDate().isBefore(today.minusDays(days.toLong())))) {
            return BEpgAvailabilityResult.INCORRECT_RANGE
        }
        return BEpgAvailabilityResult.AVAILABLE
    }
}
