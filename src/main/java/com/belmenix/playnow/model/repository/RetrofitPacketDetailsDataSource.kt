/*
 * Loads the details of one product packet through RetrofitCallback.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.packets.PacketsController
import retrofit2.Call

/** The details of one product packet. */
class RetrofitPacketDetailsDataSource(
    private val packetController: PacketsController,
    val packetId: Long,
) : RetrofitCallback<PacketDigest>() {

    /**
     * packetId is fixed at construction, so each call fetches the same packet; another packet
     * needs a new source.
     */
    override fun createCall(): Call<PacketDigest> = packetController.getProductPacketDetails(packetId)
}
