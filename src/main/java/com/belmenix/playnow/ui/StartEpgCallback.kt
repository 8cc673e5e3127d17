/*
 * Sends an EPG item through an ordered chain of steps before playback, feeding in the received
 * result and passing the outcome to handlePlayItemResult. Each flatMap appends one step:
 * availability, page tracking, past-programme handling, the app helper, stored position, play-item
 * handling, then agreements.
 */
package com.belmenix.playnow.ui

import agreements.createEnableAgreementsHelper
import chain.execute
import chain.flatMap
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import epg.pastProgrammeStep
import epg.availabilityStep
import app.storage.AppUtils
import org.threeten.bp.Instant
import app.talvovex.PlaybackRules
import app.playback.PassThroughResolver
import tracking.withPageTracking

class StartEpgCallback(
    private val activity: MainActivity,
    private val epgItem: ExtEpgItem,
    private val onFinished: (() -> Unit)?,
    private val autoPlay: Boolean
) : ((Result<Any?>) -> Unit) {
    override fun invoke(result: Result<Any?>) {
        // Conditions read Instant.now() when invoke runs. The app helper flag is true only for an
        // adult rating while the programme is not on, so an adult item airing now passes false.
        // The agreements step gets the live digest whose id equals liveId, or null if none match.
        activity.availabilityStep(epgItem)
            .flatMap(
                activity.withPageTracking(
                    activity.supportFragmentManager,
                    epgItem,
                    activity.ispType,
                    activity.contextualInfo
                )
            )
            .flatMap(
                if (epgItem.hasEnded(Instant.now())) {
                    // An ended programme gets the past-programme step; otherwise
                    // PassThroughResolver fills this slot.
                    activity.pastProgrammeStep(epgItem, activity.playerViewModel)
                } else {
                    PassThroughResolver
                }
            )
            .flatMap(
                AppUtils.createAppHelper(
                    activity,
                    activity.supportFragmentManager,
                    PlaybackRules.isAdult(epgItem.rating) && !epgItem.isOn(Instant.now())
                )
            )
            .flatMap(
                androidx.work.LiveDataHelpers.storedPositionResolver(
                    activity,
                    activity.supportFragmentManager,
                    epgItem.title,
                    epgItem.duration
                )
            )
            .flatMap(EntityPlayItemResultHandler(activity, autoPlay))
            .flatMap(
                activity.createEnableAgreementsHelper(
                    activity.supportFragmentManager,
                    activity.playerViewModel.liveDigests.value?.firstOrNull { it.id == epgItem.liveId },
                    activity.agreementsViewModel.value
                )
            )
            .execute(result, activity::handlePlayItemResult)

        // Runs once execute returns and receives nothing from the chain.
        onFinished?.invoke()
    }
}
