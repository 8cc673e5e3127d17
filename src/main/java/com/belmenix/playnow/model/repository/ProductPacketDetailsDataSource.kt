/*
 * Routes one packet's digest to the fake-data source or the network source, according to
 * FakeCandyDataCenter.enabled. The data and error streams switch live whenever the flag changes.
 * The refresh and clear calls follow the flag's value at the moment of the call.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.switchMap
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter

class ProductPacketDetailsDataSource(
    val retrofitDs: RetrofitPacketDetailsDataSource,
    val mockDs: MockProductPacketDetailsDataSource
) : DataSource<PacketDigest> {
    override val data: LiveData<PacketDigest?> =
        FakeCandyDataCenter.enabled.switchMap { if (it == true) mockDs.data else retrofitDs.data }
    override val error: LiveData<DataSourceException?> =
        FakeCandyDataCenter.enabled.switchMap {
            // Presents both sources' error streams under the one declared type.
            @Suppress("UNCHECKED_CAST")
            (if (it == true) mockDs.error else retrofitDs.error) as LiveData<DataSourceException?>
        }

    /**
     * A null, unset flag counts as disabled, so the call goes to the network source.
     */
    override fun refresh() =
        if (FakeCandyDataCenter.enabled.value == true) mockDs.refresh() else retrofitDs.refresh()

    override fun clear() = if (FakeCandyDataCenter.enabled.value == true)
        mockDs.clear() else retrofitDs.clear()
}
