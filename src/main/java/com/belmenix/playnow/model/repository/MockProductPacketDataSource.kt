/*
 * Serves packet digests from the fake candy data center. Each refresh observes its inactive
 * packets on a background task, throttled by refreshDelay, and copies each emission into data. The
 * error is a constant holding null, and clear does nothing.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.ConstantLiveData
import com.belmenix.common.lifecycle.observe
import com.belmenix.common.lifecycle.throttle
import com.belmenix.common.util.concurrent.runInBackground
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter
import org.threeten.bp.Duration

/**
 * Uses mock candy data from [FakeCandyDataCenter].
 */
object MockProductPacketDataSource : DataSource<List<PacketDigest>> {
    private val mutablePackets = MutableLiveData<List<PacketDigest>>()
    override val data: LiveData<List<PacketDigest>> = mutablePackets

    override val error: LiveData<DataSourceException?> = ConstantLiveData(null)

    override fun refresh() {
        runInBackground {
            FakeCandyDataCenter.inactivePackets.throttle(refreshDelay).observe {
                mutablePackets.value = it?.toList()
            }
        }
    }

    override fun clear() {}

    /**
     * Read when refresh starts, so a change affects only later refreshes; the default is three
     * seconds.
     */
    var refreshDelay: Duration = Duration.ofSeconds(3L)
}
