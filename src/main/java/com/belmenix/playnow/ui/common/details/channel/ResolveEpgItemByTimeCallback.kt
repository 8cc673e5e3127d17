/*
 * Like the id-based callback but matches by time: takes liveId's list from the map and forwards
 * the first item whose isOn(time) holds.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

import org.threeten.bp.Instant

class ResolveEpgItemByTimeCallback(
    private val callback: (Result<EpgItem?>) -> Unit,
    private val liveId: Long,
    private val time: Instant
) : (Result<Map<Long, List<EpgItem>>?>) -> Unit {

    override fun invoke(result: Result<Map<Long, List<EpgItem>>?>) {
        // a failure is passed on to the callback unchanged
        val resolvedItem = result.map { map -> map?.get(liveId)?.firstOrNull { it.isOn(time) } }
        callback(resolvedItem)
    }
}
