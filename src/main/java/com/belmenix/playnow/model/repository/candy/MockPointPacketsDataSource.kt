package com.belmenix.playnow.model.repository.candy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.InitializedLiveData
import com.belmenix.common.lifecycle.observeValues
import com.belmenix.common.lifecycle.throttle
import com.belmenix.common.util.concurrent.background
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter
import org.threeten.bp.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Publishes FakeCandyDataCenter.activePackets as data. The error value stays null.
 */
object MockPointPacketsDataSource : DataSource<List<PacketDigest>> {

    private val mutablePackets = MutableLiveData<List<PacketDigest>>()
    private val packets: LiveData<List<PacketDigest>> = mutablePackets
    override val error: LiveData<DataSourceException> = InitializedLiveData<DataSourceException>(null)
    var refreshDelay = Duration.ofSeconds(3)
    private val observing = AtomicBoolean(false)


    override val data: LiveData<List<PacketDigest>> get() = packets

    /**
     * Nothing is cleared, and the last published list remains.
     */
    override fun clear() {
        // do nothing
    }

    /**
     * The first call registers an observer on a background thread; later calls do nothing. refreshDelay
     * is read here, so a later change does not affect the observer already registered.
     */
    override fun refresh() {
        if (!observing.compareAndSet(false, true)) return
        background {
            FakeCandyDataCenter.activePackets
                .throttle(refreshDelay)
                .observeValues { data ->
                    mutablePackets.setValue(data)
                }
        }
    }

}
