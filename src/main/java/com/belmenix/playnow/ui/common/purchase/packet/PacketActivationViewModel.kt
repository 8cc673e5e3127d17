package com.belmenix.playnow.ui.common.purchase.packet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.belmenix.playnow.model.packet.PacketActivationTenantStartItem
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import livedata.setOrPostValue
import remoteconfig.JsonRemoteParam

class PacketActivationViewModel(
    packetActivationTenantStartDS: JsonRemoteParam,
    private val playNowApi: PlayNowApi
) : ViewModel() {

    /**
     * The remote param is read once here and not re-read.
     */
    private val tenantStart = packetActivationTenantStartDS.value
    private val tenantState = MutableLiveData<Any?>().apply { setOrPostValue(null) }
    private val tenant = tenantState

    val activationRequests = LivesObserver(
        {
            // Each activation request copies the remote start value into tenantState; this direct
            // assignment needs the main thread.
            tenantState.value = tenantStart.value
        },
        {}
    ).apply { callFactory = { playNowApi.apiV2.contact.requestCustomerServiceCall() } }

    /** The START-tenant dialog's texts: the remote configuration's item. */
    val activationTenantStartDialogData: LiveData<PacketActivationTenantStartItem?> =
        tenantStart.map { it as? PacketActivationTenantStartItem }

    /** Whether the START-tenant activation request went through. */
    val tenantStartResult = MutableLiveData<Boolean>()

    /** The address the dialog's title opens; the remote item carries none, so this stays without a value. */
    val linkTenantStart: LiveData<String> = MutableLiveData()
}
