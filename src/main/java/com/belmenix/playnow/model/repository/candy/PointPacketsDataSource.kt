/*
 * Serves point packets from either MockPointPacketsDataSource or the Retrofit source, chosen by
 * FakeCandyDataCenter.enabled. data and errors follow the flag through switchMapFunction, so
 * flipping it switches observers to the other source. clear and refresh check the flag's value
 * when they are called and forward to the same side.
 */
package com.belmenix.playnow.model.repository.candy

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter

class PointPacketsDataSource(
    val retrofitDs: RetrofitPointPacketsDataSource
) : DataSource<List<PacketDigest>> {


    /**
     * Any value other than true, including an unset flag, selects retrofitDs.
     */
    private val points = FakeCandyDataCenter.enabled
        .switchMapFunction { enabled ->
            when (enabled) {
                true -> MockPointPacketsDataSource.data
                else -> retrofitDs.data
            }
        }

    override val errors = FakeCandyDataCenter.enabled
        .switchMapFunction { enabled ->
            when (enabled) {
                true -> MockPointPacketsDataSource.error
                else -> retrofitDs.error
            }
        }

    override val data: LiveData<out List<PacketDigest>?> get() = points

    override fun clear() {
        if (FakeCandyDataCenter.enabled.value == true) MockPointPacketsDataSource.clear()
        else retrofitDs.clear()
    }

    /**
     * Compares with true so that a flag with no value yet goes to retrofitDs, as the switch maps
     * do.
     */
    override fun refresh() {
        if (FakeCandyDataCenter.enabled.value == true) MockPointPacketsDataSource.refresh()
        else retrofitDs.refresh()
    }

    override val error: LiveData<out DataSourceException?> get() = errors

}
