package com.belmenix.playnow.ui.tenant

import androidx.lifecycle.ViewModel
import remoteconfig.JsonRemoteParam

class TenantDefaultViewModel(tenantDefaultDS: JsonRemoteParam) : ViewModel() {

    /**
     * Passed through as is: the remote tenant-default item that the dialog shows.
     */
    val dialogState = tenantDefaultDS.value
}
