/*
 * Serves candy points from either the mock source or the Retrofit source, chosen by
 * FakeCandyDataCenter.enabled. data and errors follow the flag through switchMapFunction, so
 * flipping it switches observers to the other source. clear and refresh read the flag's current
 * value when they are called and forward to the matching side.
 */
package com.belmenix.playnow.model.repository.candy

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter

class CandyPointsDataSource(
    val retrofitDs: RetrofitCandyPointsDataSource
) : DataSource<List<CandyPointsDto>> {


    /**
     * Any value other than true, including an unset flag, selects the Retrofit source.
     */
    private val points = FakeCandyDataCenter.enabled
        .switchMapFunction { enabled ->
            when (enabled) {
                true -> MockingCandyPointsDataSource.data
                else -> retrofitDs.data
            }
        }

    override val errors = FakeCandyDataCenter.enabled
        .switchMapFunction { enabled ->
            when (enabled) {
                true -> MockingCandyPointsDataSource.error
                else -> retrofitDs.error
            }
        }

    override val data: LiveData<out List<CandyPointsDto>?> get() = points

    override fun clear() {
        // Comparing with true treats an unset flag as disabled, which matches the else branch of
        // the switch maps.
        if (FakeCandyDataCenter.enabled.value == true) MockingCandyPointsDataSource.clear()
        else retrofitDs.clear()
    }

    override fun refresh() {
        if (FakeCandyDataCenter.enabled.value == true) MockingCandyPointsDataSource.refresh()
        else retrofitDs.refresh()
    }

    override val error: LiveData<out DataSourceException?> get() = errors

}
