/*
 * Narrows a per-channel EPG map result to the item with epgItemId on liveId and forwards it.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

class ResolveEpgItemByIdCallback(
    private val callback: (Result<EpgItem?>) -> Unit,
    private val liveId: Long,
    private val epgItemId: Long
) : (Result<Map<Long, List<EpgItem>>?>) -> Unit {

    override fun invoke(result: Result<Map<Long, List<EpgItem>>?>) {
        // a failure is passed on to the callback unchanged
        val resolvedItem = result.map { map -> map?.get(liveId)?.firstOrNull { it.id == epgItemId } }
        callback(resolvedItem)
    }
}
