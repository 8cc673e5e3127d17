/*
 * Connects two keyed data sources to the live TV screen. Pushing rank ids into liveIdsSource loads
 * the matching lives. The current channel zipped with those ids forms the EPG query, which loads
 * the EPG of each distinct live id it names. The loaded EPGs are zipped with that query to give
 * currentEpg, and daysLiveData turns the query's bounds into device-zone times.
 */
package app.tv.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.callbacks3.LiveDataSetter
import app.datasource.KeyedDataSource
import app.datasource2.EpgQuery
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import app.datasource2.Query
import app.livedata.filter
import app.livedata.map
import app.livedata.toMediator
import app.livedata.zip
import cast.player.CastResultMapper
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.ui.player.overlay.description.DescriptionBiFunction
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate

@Suppress("unused")
class LiveTvViewModel(
    val livesDataSource: KeyedDataSource,
    val epgsByIdDataSource: KeyedDataSource,
) {
    companion object

    internal val channelsLive = livesDataSource.data.map(CastResultMapper(4))

    val liveIdsSource = MutableLiveData<List<RankLiveId>>()

    private val liveIds: LiveData<List<RankLiveId>> = liveIdsSource.toMediator()

    val channelSource = MutableLiveData<Any?>()

    val currentChannel = channelSource.toMediator()

    val sortedLivesStatus = MediatorLiveData<Any?>().apply {
        addSource(livesDataSource.status, ObserverDelegate(17, LiveDataSetter(this, 25)))
    }

    val epgsQuery = currentChannel.zip(liveIds, DescriptionBiFunction(8)).toMediator()

    val currentEpg = epgsByIdDataSource.data.zip(epgsQuery, DescriptionBiFunction(9)).toMediator()

    /** The bounds of the day the EPG query covers (its start first), in the device's zone. */
    val daysLiveData: LiveData<List<ZonedDateTime>?> = epgsQuery.map { query ->
        (query as EpgQuery?)?.let { listOf(it.since.atZone(ZoneId.systemDefault()), it.till.atZone(ZoneId.systemDefault())) }
    }

    /**
     * observeForever keeps these chains running with no lifecycle owner, so they stay attached for
     * this object's whole life.
     */
    init {
        sortedLivesStatus.observeForever(ObserverDelegate(17, CastResultMapper(5)))

        // Each new ids list reloads livesDataSource with a Query built from the lives' ids
        // (LiveIdsCallback index 0).
        liveIds.observeForever(ObserverDelegate(17, LiveIdsCallback(this, 0)))

        // Each EPG query loads every distinct live id it names into epgsByIdDataSource; a null
        // query loads nothing.
        epgsQuery.observeForever(ObserverDelegate(17, LiveIdsCallback(this, 1)))
    }
}
