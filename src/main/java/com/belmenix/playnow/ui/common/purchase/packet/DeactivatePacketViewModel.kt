/*
 * Holds the state of the packet deactivation dialog: the payments controller and subscriber taken
 * from PlayNowApi, the digest of the packet to deactivate, and the deactivation event that the
 * error callback resets.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.payment.PaymentController

class DeactivatePacketViewModel(playNowApi: PlayNowApi) : ViewModel() {

    companion object {}

    val payments: PaymentController = playNowApi.apiV2.payments
    val subscriber = playNowApi.subscriber

    val packetDigest = MutableLiveData<PacketDigest>()
    val deactivationEvent = MediatorLiveData<Boolean>()

    var onDeactivated: ((Boolean) -> Unit)? = null

}
