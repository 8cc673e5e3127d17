package com.belmenix.playnow.ui.account.account.youraccount.settings.device

import androidx.lifecycle.ViewModel

import app.datasource.DataSource

/**
 * Passes the data source's streams straight through. Refresh is called on deviceDataSource itself.
 */
class DeviceViewModel(val deviceDataSource: DataSource) : ViewModel() {

    val devices = deviceDataSource.data

    val loading = deviceDataSource.status
}
