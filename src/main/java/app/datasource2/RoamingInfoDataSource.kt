/*
 * Turns the subscriber-context source's data into RoamingInfo by way of a second, per-correlation
 * source built by correlationSource. The init block wires data and status together. refresh
 * reloads only the subscriber-context source, and clear does nothing.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.livedata.combineLatest3
import app.livedata.filter
import app.livedata.mapNonNull
import app.livedata.mapNotNull
import app.playnow.callbacks.ResultCallback
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation

internal class RoamingInfoDataSource(
    json: kotlinx.serialization.json.Json, subscriberContextSource: DataSource,
    playNowActions: (PlayNetworkCorrelation) -> DataSource,
) : DataSource {
    internal val correlationSource: (PlayNetworkCorrelation) -> DataSource = playNowActions
    private val source: DataSource = subscriberContextSource
    /**
     * Holds the current mcc/mnc DataSource as Any?; the status mapping casts it back.
     */
    internal val mutableInfo = MutableLiveData<Any?>()
    val info: MediatorLiveData<RoamingInfo>
    override val status: MediatorLiveData<DataSourceException?>


    override fun clear() {}

    /**
     * The mcc/mnc source is not refreshed here; it is refreshed only when one is built inside the
     * init mapping.
     */
    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        source.refresh()
    }

    companion object {
        private const val LOG_TAG = "n7.RoamingInfoDS"
    }
    init {
        // Each correlation gets its own mcc/mnc source (kept in mutableInfo), refreshed at once;
        // its messages pair with the correlation that produced them.
        val _info = mapNonNull(subscriberContextSource.data) { correlation ->
            val mccMncSource = correlationSource(correlation as PlayNetworkCorrelation)
            // Written with value, not postValue, so this mapping must run on the main thread.
            mutableInfo.value = mccMncSource
            // Refreshing on creation starts the message load without waiting for a call to
            // refresh.
            mccMncSource.refresh()
            // Messages must be MccMncEncodedMessage or null; each is paired with the correlation
            // captured in this lambda.
            mapNotNull(mccMncSource.data) { message -> (message as MccMncEncodedMessage?)?.let { RoamingInfo(correlation, it) } }
        }

        // Only complete correlation and message pairs reach info.
        info = mapNotNull(_info) { it as RoamingInfo? }

        // The correlation's error comes before the mcc/mnc source's one.
        status = combineLatest3(
            source.status,
            mapNonNull(mutableInfo) { (it as DataSource?)?.status },
            _info
        ) { error, mccMncError, _ -> (error ?: mccMncError) as DataSourceException? }
    }

    /**
     * data and info are the same object.
     */
    override val data: LiveData<*> get() = info

}
