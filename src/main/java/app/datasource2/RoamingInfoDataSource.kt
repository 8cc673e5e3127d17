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

/**
 * Derives roaming info and its error status from the subscriber context via correlation lookups.
 */
internal class RoamingInfoDataSource(
    json: kotlinx.serialization.json.Json, subscriberContextSource: SubscriberContextProvider,
    playNowActions: PlayNowActions,
) : DataSource {
    private val correlationSource: ResultCallback = playNowActions
    private val source: DataSource = subscriberContextSource
    private val mutableInfo = MutableLiveData<Any?>()
    val info: MediatorLiveData<RoamingInfo>
    override val status: MediatorLiveData<DataSourceException?>


    /**
     * Nothing is cached here, so there is nothing to clear.
     */
    override fun clear() {}

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        // Refreshing reloads the subscriber context, and info and status follow from it.
        source.refresh()
    }

    companion object {
        private const val LOG_TAG = "n7.RoamingInfoDS"
    }
    init {
        val _info = filter(mapNonNull(subscriberContextSource.subscriberContext) {
            correlationSource.getCorrelation(it)
        }) { it != null }

        // Only correlations with data reach info; null results are filtered out.
        info = mapNotNull(_info) { it.data }

        // Recomputed whenever any input changes. It is null when the latest correlation has no
        // error.
        status = combineLatest3(
            subscriberContextSource.networkDetails,
            mapNonNull(mutableInfo) { it },
            _info
        ) { _, _, correlation ->
            correlation.error?.let { DataSourceException(this, it) }
        }
    }

    override val data: LiveData<*> get() = info

}
