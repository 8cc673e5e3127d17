/*
 * Serves one packet's digest from the in-memory fake data centre instead of the network. Calling
 * refresh schedules delayed background work that watches the active and inactive packet lists
 * together, throttled by refreshDelay. Each emission publishes the packet whose id equals packetId
 * through data.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.LifecycleUtils
import com.belmenix.common.lifecycle.MutableLiveDataWithDefault
import com.belmenix.common.lifecycle.mergeTwo
import com.belmenix.common.lifecycle.throttle
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter
import org.threeten.bp.Duration

class MockProductPacketDetailsDataSource(val packetId: Long) : DataSource<PacketDigest> {
    override val data: LiveData<PacketDigest?>
        get() = digestSource
    override val error: LiveData<DataSourceException?> =
        MutableLiveDataWithDefault(null)

    /**
     * Read each time the delayed refresh work runs, so a change affects only observations started
     * afterwards.
     */
    var refreshDelay: Duration = Duration.ofSeconds(3L)

    private val digestSource = MutableLiveData<PacketDigest?>()

    override fun refresh() {
        Background.runWithDelay {
            LifecycleUtils.observe(
                mergeTwo(
                    FakeCandyDataCenter.activePackets,
                    FakeCandyDataCenter.inactivePackets
                ) { active, inactive -> active to inactive }.throttle(refreshDelay)
            ) {
                // Either list may still be null, so each falls back to empty; for example, two
                // active and one inactive packet give a three-item list to search.
                val combined = (it?.first ?: emptyList()) + (it?.second ?: emptyList())
                // Publishes null when no packet has this id, replacing any digest shown before.
                digestSource.value = combined.find { packet -> packet.id == packetId }
            }
        }
    }

    override fun clear() {
    }
}
