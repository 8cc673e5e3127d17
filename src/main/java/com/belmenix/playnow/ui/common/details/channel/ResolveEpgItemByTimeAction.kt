/*
 * Selects on the view model the first EPG item whose isOn(time) holds, or logs an error naming the
 * time and list size.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.AppLog

import com.belmenix.playnow.api.v2.common.dto.EpgItem

import org.threeten.bp.Instant

class ResolveEpgItemByTimeAction(
    private val viewModel: ChannelViewModel,
    private val time: Instant
) : (List<EpgItem>?) -> Unit {

    override fun invoke(items: List<EpgItem>?) {
        // Null input is treated as empty, so it reaches the error log.
        val epgItems = items.orEmpty()
        val resolvedItem = epgItems.firstOrNull { it.isOn(time) }
        if (resolvedItem != null) {
            viewModel.selectEpgItem(resolvedItem)
        } else {
            AppLog.logger.e("app.ChannelVM", "Cannot select epg item by time for $time from ${epgItems.size} items")
        }
    }
}
