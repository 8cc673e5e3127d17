/*
 * Holds two data sources for the packet details dialog. The details source feeds the raw packet
 * LiveData and the label and flag objects built from each PacketDigest. The other source is only
 * refreshed, together with the details source.
 */
package com.belmenix.playnow.ui.account.account.packets

import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.livedata.mapNotNull
import android.content.Context
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import org.koin.java.KoinJavaComponent

class PacketDetailsViewModel (
    val packetDetailsDataSource: DataSource,
    val ndcaPacketsDataSource: DataSource,
): ViewModel() {
    val packetDetails = packetDetailsDataSource.data
    /**
     * mapNotNull drops values that are null or not a PacketDigest, so label and flag observers
     * only get built objects.
     */
    val packetDetailsLabels = packetDetailsDataSource.data.mapNotNull { (it as? PacketDigest)?.let { packet -> PacketDetailsLabels(packet, context) } }
    val packetDetailsFlags = packetDetailsDataSource.data.mapNotNull { (it as? PacketDigest)?.let { packet -> PacketDetailsFlags(packet, context) } }

    init {
        packetDetailsDataSource.status
    }

    /**
     * The Context is fetched from Koin on each access rather than stored in the ViewModel.
     */
    private val context: Context get() = KoinJavaComponent.get(Context::class.java)

    val packetDetailsSource: DataSource get() = packetDetailsDataSource
    val ndcaPacketsSource: DataSource get() = ndcaPacketsDataSource

    /** Reads the packet and the contextual info again. */
    fun refresh() {
        // The contextual source is refreshed first, then the details source.
        ndcaPacketsDataSource.refresh()
        packetDetailsDataSource.refresh()
    }

    fun refreshDetails() = packetDetailsDataSource.refresh()

}
