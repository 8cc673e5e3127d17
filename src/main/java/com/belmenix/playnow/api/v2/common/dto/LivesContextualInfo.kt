/*
 * Answers, per live id, whether four playback features are available, using four optional id
 * lists. Each check returns true only when its list is present and contains the id.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.talvovex.AvailabilityChecker
import kotlinx.serialization.Serializable

@Serializable
data class LivesContextualInfo(
    val liveWithBackwardsEpgIds: List<Long>? = null,
    val liveWithNpvrIds: List<Long>? = null,
    val liveWithStartOverIds: List<Long>? = null,
    val liveWithTimeshiftIds: List<Long>? = null,
) : AvailabilityChecker {

    override fun checkBepgAvailable(liveId: Long): Boolean {
        // A null list means no live has the feature, so the check returns false without searching.
        // An empty list gives false as well, so null and empty lead to the same answer.
        val liveWithBepgIds = liveWithBackwardsEpgIds ?: return false
        return liveId in liveWithBepgIds
    }

    override fun checkNpvrAvailable(liveId: Long): Boolean {
        val liveWithNpvrIds = liveWithNpvrIds ?: return false
        return liveId in liveWithNpvrIds
    }

    override fun checkStartOverAvailable(liveId: Long): Boolean {
        val liveWithStartOverIds = liveWithStartOverIds ?: return false
        return liveId in liveWithStartOverIds
    }

    override fun checkTimeshiftAvailable(liveId: Long): Boolean {
        val liveWithTimeshiftIds = liveWithTimeshiftIds ?: return false
        return liveId in liveWithTimeshiftIds
    }
}
