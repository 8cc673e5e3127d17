/*
 * Works out live-channel state from three inputs, with the constructor's params value choosing the
 * branch. With 0 it answers whether start-over is available. With any other value it returns the
 * given live digest, or looks one up in the view model's list.
 */
package com.belmenix.playnow.ui.player

import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.ZonedDateTime

class LiveDigestResolver(private val viewModel: PlayerViewModel, private val params: Int) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (params) {
        0 -> invoke(p1 as SubscriberContext?, p2 as ExtEpgItem?, p3 as SpecLiveDigest?)
        else -> invoke(p1 as SpecLiveDigest?, p2 as ExtEpgItem?, p3 as RankLiveId?)
    }

    /**
     * Returns the passed digest when it is non-null. Otherwise it returns the first listed digest
     * whose rankLiveId equals nscId or, when an EPG item is given, whose id equals its liveId. It
     * gives null when the list is unset or nothing matches.
     */
    private operator fun invoke(liveDigest: SpecLiveDigest?, epgItem: ExtEpgItem?, nscId: RankLiveId?): SpecLiveDigest? =
        liveDigest ?: viewModel.liveDigestsLiveData.value?.find {
            it.rankLiveId == nscId || (epgItem != null && it.id == epgItem.liveId)
        }

    /**
     * True only when a context is present, the EPG item exists with a non-negative id and has
     * started (since is not after now), contextual info is loaded, and the digest reports
     * start-over. A null digest gives false.
     */
    private operator fun invoke(nscContext: SubscriberContext?, epgItem: ExtEpgItem?, liveDigest: SpecLiveDigest?): Boolean =
        nscContext != null && epgItem != null && epgItem.id >= 0 && epgItem.since <= ZonedDateTime.now() &&
                viewModel.exUpcContextualInfo.data.value.let { contextualInfo ->
                    contextualInfo != null && liveDigest?.checkStartOverAvailable(contextualInfo as AvailabilityChecker) == true
                }
}
