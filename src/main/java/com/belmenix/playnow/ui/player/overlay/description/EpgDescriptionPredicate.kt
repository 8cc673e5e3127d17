/*
 * Decides whether an EPG item can still be recorded. The item passed in must exist and not have
 * ended, its channel must be found in the live list, and the checker must approve network
 * recording for that channel. Kind 0 takes the channel id from an EpgDescriptionFragment's refresh
 * trigger; any other kind takes it from a FutureDescriptionFragment's epgItem.
 */
package com.belmenix.playnow.ui.player.overlay.description

import androidx.fragment.app.Fragment
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.talvovex.AvailabilityChecker
import org.threeten.bp.Instant

/**
 * Tells whether the shown EPG item can still be recorded on its live channel.
 */
class EpgDescriptionPredicate(
    private val player: PlayerViewModel,
    private val fragment: Fragment,
    private val kind: Int,
) : (ExtEpgItem?, List<SpecLiveDigest>?, AvailabilityChecker?) -> Boolean {
    override fun invoke(p1: ExtEpgItem?, p2: List<SpecLiveDigest>?, p3: AvailabilityChecker?): Boolean {
        return when (kind) {
            0 -> {
                // The cast throws if the fragment is of another type. The channel id is read from
                // this fragment state, not from p1.
                val refreshTrigger = (fragment as EpgDescriptionFragment).refreshTrigger
                var available = false
                if (p1 != null) {
                    val live = p2?.find { it.liveId == (refreshTrigger.value as ExtEpgItem?)?.epgItem?.liveId }?.live
                    // A null item, matching channel or checker, or an item that has ended by now,
                    // yields false. The channel lookup is repeated inside for the
                    // checkNpvrAvailable call.
                    if (live != null && player.subscriberContextLiveData != null && !p1.hasEnded(Instant.now())) {
                        available = p3 != null &&
                            p2?.find { it.liveId == (refreshTrigger.value as ExtEpgItem?)?.epgItem?.liveId }
                                ?.live?.checkNpvrAvailable(p3) == true
                    }
                }
                available
            }
            else -> {
                // The same test runs with the channel id taken from the fragment's epgItem value;
                // a cast to any other fragment type throws.
                val pastEvents = (fragment as FutureDescriptionFragment).epgItem
                var available = false
                if (p1 != null) {
                    val live = p2?.find { it.liveId == pastEvents.value?.liveId }?.live
                    if (live != null && player.subscriberContextLiveData != null && !p1.hasEnded(Instant.now())) {
                        available = p3 != null &&
                            p2?.find { it.liveId == pastEvents.value?.liveId }
                                ?.live?.checkNpvrAvailable(p3) == true
                    }
                }
                available
            }
        }
    }
}
