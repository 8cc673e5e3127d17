/*
 * Exposes a packet's details and the digest items that are not SPECIAL, and starts loading the
 * details as soon as the view model is created.
 */
package com.belmenix.playnow.ui.account.login

import androidx.lifecycle.ViewModel
import com.belmenix.common.lifecycle.map
import com.belmenix.playnow.api.v2.common.dto.EntityType
import internal.modules.app.data.packets.PacketDetails
import internal.modules.common.data.source.DataSource

class PacketDetailsViewModel(private val packetDetailsDataSource: DataSource<PacketDetails>) : ViewModel() {

    val packetDetails = packetDetailsDataSource.liveData
    /**
     * Yields null when the details, their digest or its items are null.
     */
    val lives = packetDetailsDataSource.liveData.map { it?.digest?.items?.filterTo(ArrayList()) { item -> item.type != EntityType.SPECIAL } }

    init {
        packetDetailsDataSource.refresh()
    }
}
