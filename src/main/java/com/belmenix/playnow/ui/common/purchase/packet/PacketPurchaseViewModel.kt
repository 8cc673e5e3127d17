package com.belmenix.playnow.ui.common.purchase.packet

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.purchase.PurchaseViewModel

/**
 * Shared by the packet screens while a packet is bought with points. The packet becomes active
 * only when the backend confirms it; this holds the points sources that the screens show.
 */
class PacketPurchaseViewModel(
    val api: PlayNowApi,
    userEmailRepository: FlagRepository,
    private val candyShopSource: DataSource,
    private val pointsPacketsSource: DataSource
) : PurchaseViewModel(userEmailRepository) {

    val candyPoints: LiveData<*> = candyShopSource.data
    val candyPointsPackets: LiveData<*> = pointsPacketsSource.data

    /** Called by the packet screen that asked for the purchase; cleared when its view goes. */
    var callback: (() -> Unit)? = null

    override fun reload() {
        userEmailRepository.refresh()
        candyShopSource.refresh()
        pointsPacketsSource.refresh()
    }

    companion object
}
