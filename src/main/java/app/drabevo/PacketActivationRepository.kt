package app.drabevo

import android.content.Context
import app.device.DeviceInfoCollector
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.purchase.ActivatePacketPollingCall
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import java.util.concurrent.Executors

/**
 * Activates a packet through the backend: a payment backchannel login, then polling until the
 * backend accepts or rejects it. The callback gets the backend's answer; nothing else marks it active.
 */
class PacketActivationRepository(private val playNowApi: PlayNowApi, private val context: Context) {
    private val executor by lazy { Executors.newSingleThreadScheduledExecutor() }

    val subscriber: Subscriber? get() = playNowApi.subscriber.value

    fun activatePacketBackchannelWithPolling(
        packetId: Long,
        msisdn: String,
        email: Any?,
        callback: (Result<BackchannelAuthorizationStatus>) -> Unit
    ) = ActivatePacketPollingCall(
        playNowApi.apiV2.subscriber, playNowApi.apiV2.payments, DeviceInfoCollector(context), executor, packetId, email as String?
    ).call(msisdn, callback)
}
