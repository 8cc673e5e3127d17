package com.belmenix.playnow.ui.tenant

import androidx.lifecycle.ViewModel
import tenantsource.TenantDefaultDataSource

class TenantDefaultViewModel(tenantDefaultDS: TenantDefaultDataSource) : ViewModel() {

    /**
     * Passed through as is; the dialog dismisses itself when this reports enabled.
     */
    val dialogState = tenantDefaultDS.remoteParam
}
