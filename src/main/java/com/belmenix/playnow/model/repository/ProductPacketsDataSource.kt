/*
 * Routes the packet list to the fake-data source or the network callback, according to
 * FakeCandyDataCenter.enabled. The mock side is MockProductPacketDataSource used directly, so
 * every instance of this class shares its state.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.lifecycle.switchMap
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter

class ProductPacketsDataSource(
    val retrofitDs: RetrofitCallback<List<PacketDigest>>
) : DataSource<List<PacketDigest>> {
    /**
     * switchMap moves observers to the other source whenever the flag changes, so they never
     * re-register themselves.
     */
    override val data: LiveData<List<PacketDigest>?> =
        FakeCandyDataCenter.enabled.switchMap {
            (if (it == true) MockProductPacketDataSource.data else retrofitDs.data) as LiveData<List<PacketDigest>?>
        }
    override val error: LiveData<DataSourceException?> =
        FakeCandyDataCenter.enabled.switchMap {
            (if (it == true) MockProductPacketDataSource.error else retrofitDs.error) as LiveData<DataSourceException?>
        }

    /**
     * A null flag counts as disabled here as well.
     */
    override fun refresh() =
        if (FakeCandyDataCenter.enabled.value == true) MockProductPacketDataSource.refresh()
        else retrofitDs.refresh()

    override fun clear() = if (FakeCandyDataCenter.enabled.value == true)
        MockProductPacketDataSource.clear() else retrofitDs.clear()
}
