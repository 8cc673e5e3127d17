package com.belmenix.playnow.ui.account.account.packets

import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.livedata.mapNotNull

class PacketDetailsViewModel (
    val packetDetailsDataSource: DataSource,
    val ndcaPacketsDataSource: DataSource,
): ViewModel() {
    /**
     * Unlike the two mapped fields below, this field keeps null values, which kind 3 relies on.
     */
    val packetDetails = packetDetailsDataSource.data
    val packetDetailsLabels = packetDetailsDataSource.data.mapNotNull { it }
    val packetDetailsFlags = packetDetailsDataSource.data.mapNotNull { it }

    init {
        packetDetailsDataSource.status
    }

}
