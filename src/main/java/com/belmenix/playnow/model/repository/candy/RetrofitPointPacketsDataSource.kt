/*
 * Supplies the packets that can be bought with points. It hands the shared Retrofit packets data
 * source a call to the point packets endpoint, together with its own log tag.
 */
package com.belmenix.playnow.model.repository.candy

import com.belmenix.common.log.Logger
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.packets.PacketsController
import com.belmenix.playnow.model.repository.BaseRetrofitProductPacketsDataSource
import java.util.concurrent.Executor
import retrofit2.Call

/** The packets bought with points, as the backend lists them. */
class RetrofitPointPacketsDataSource(
    private val packetController: PacketsController,
    val uiExecutor: Executor,
    logger: Logger,
) : BaseRetrofitProductPacketsDataSource(TAG, logger) {

    /**
     * Both arguments of getPointPackets are left null.
     */
    override fun createCall(): Call<List<PacketDigest>> = packetController.getPointPackets(null, null)

    companion object {
        private const val TAG = "n7.PointPacketsDS"
    }
}
