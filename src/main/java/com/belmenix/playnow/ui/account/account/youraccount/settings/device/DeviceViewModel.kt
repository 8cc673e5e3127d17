/*
 * Exposes the injected DataSource's data as a device list and its status as the loading signal
 * that DeviceFragment observes.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.device

import androidx.lifecycle.ViewModel

import app.datasource.DataSource

class DeviceViewModel(val deviceDataSource: DataSource) : ViewModel() {

    /**
     * Element types are not checked at runtime, so a wrong type fails only where an item is read.
     */
    @Suppress("UNCHECKED_CAST")
    val devices = deviceDataSource.data as androidx.lifecycle.LiveData<List<com.belmenix.playnow.api.v2.subscriber.dto.Device>?>

    val loading = deviceDataSource.status
}
