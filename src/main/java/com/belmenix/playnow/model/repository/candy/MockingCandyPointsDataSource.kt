/*
 * A singleton mock source that copies FakeCandyDataCenter.candyPoints into its own LiveData,
 * limited by throttle. Nothing is observed or published until refresh is called for the first
 * time. clear does nothing, and error always holds null.
 */
package com.belmenix.playnow.model.repository.candy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.InitializedLiveData
import com.belmenix.common.lifecycle.observeValues
import com.belmenix.common.lifecycle.throttle
import com.belmenix.common.util.concurrent.background
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.candysandbox.FakeCandyDataCenter
import org.threeten.bp.Duration
import java.util.concurrent.atomic.AtomicBoolean

object MockingCandyPointsDataSource : DataSource<List<CandyPointsDto>> {


    private val mutableCandyPoints = MutableLiveData<List<CandyPointsDto>>()
    private val candyPoints: LiveData<List<CandyPointsDto>> = mutableCandyPoints
    /**
     * Starts as null and is never written, so this source never reports an error.
     */
    override val error: LiveData<DataSourceException> = InitializedLiveData<DataSourceException>(null)
    /**
     * Defaults to three seconds and is passed to throttle on the source points.
     */
    var refreshDelay = Duration.ofSeconds(3)
    /**
     * Only refresh sets this, and nothing resets it, so clear cannot restart observation.
     */
    private val observing = AtomicBoolean(false)


    override val data: LiveData<List<CandyPointsDto>> get() = candyPoints

    override fun clear() {
        // do nothing
    }

    /**
     * Only the map's values are published, in its iteration order, and a null map publishes null.
     * The first call adds an observer and reads refreshDelay; later calls do nothing.
     */
    override fun refresh() {
        if (!observing.compareAndSet(false, true)) return
        background {
            FakeCandyDataCenter.candyPoints
                .throttle(refreshDelay)
                .observeValues { data ->
                    mutableCandyPoints.setValue(data?.values?.toList())
                }
        }
    }

}
