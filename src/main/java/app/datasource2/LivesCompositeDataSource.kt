/*
 * Combines a live-channel source with recommended and favourite sources into one DataSource. Data
 * pairs the lives list, mapped through ResultMapper(4) and PlayNowActions, with the recommended
 * data and the favourite data via ObreVoCombiner(0). Status joins all three sources' statuses via
 * ObreVoCombiner(1). The lives source must be both a LivesDataSourceImpl and a RetrofitDataSource,
 * since construction casts it to each and throws ClassCastException otherwise. clear and refresh
 * reach only the recommended and favourite sources, and the lives source is left as it is.
 */
package app.datasource2

import app.datasource.DataSource
import app.livedata.combineLatest3
import app.livedata.filter
import app.livedata.map
import app.livedata.toMediator
import app.network.RetrofitDataSource
import app.playnow.callbacks.ResultMapper
import app.transform.merge
import com.belmenix.playnow.api.PlayNowApi
import sources.LivesDataSource

class LivesCompositeDataSource(playNowApi: PlayNowApi,
                               private val livesDataSource: LivesDataSource,
                               private val recommendedLivesDataSource: DataSource,
                               private val favouriteLivesDataSource: DataSource
) : DataSource {
    internal val liveResults = (livesDataSource as LivesDataSourceImpl).liveStatusCopy.map(PlayNowActions(playNowApi, 0))
    internal val recommendedResults = livesDataSource.merge(ResultMapper(4)).merge(PlayNowActions(playNowApi, 1)).mappedData.combineLatest3(
        recommendedLivesDataSource.merge(ResultMapper(5)).mappedData,
        favouriteLivesDataSource.data,
        ObreVoCombiner(0)
    )

    internal val favouriteResults = (livesDataSource as RetrofitDataSource<*>).status.toMediator().combineLatest3(
        recommendedLivesDataSource.status.toMediator(),
        favouriteLivesDataSource.status.toMediator(),
        ObreVoCombiner(1)
    )
    /**
     * recommendedResults becomes data and favouriteResults becomes status, whatever the field
     * names suggest.
     */
    override val data = recommendedResults
    override val status = favouriteResults
    /**
     * clear resets this to null, and nothing in this class assigns it otherwise.
     */
    internal var currentRequest: Query? = null
    internal val livesSource get() = livesDataSource

    override fun clear() {
        recommendedLivesDataSource.clear()
        favouriteLivesDataSource.clear()
        currentRequest = null
    }

    override fun refresh() {
        recommendedLivesDataSource.refresh()
        favouriteLivesDataSource.refresh()
    }

    companion object
}

/** The composite source of all lives, as the EPG screen names it. */
typealias CommonLivesDataSource = LivesCompositeDataSource
