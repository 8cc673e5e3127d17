package app.datasource2

import app.datasource.DataSource
import app.livedata.combineLatest3
import app.livedata.filter
import app.livedata.toMediator
import app.network.RetrofitDataSource
import app.playnow.callbacks.ResultMapper
import app.transform.merge
import com.belmenix.playnow.api.PlayNowApi

class LivesCompositeDataSource(playNowApi: PlayNowApi,
                               private val livesDataSource: DataSourceInterface,
                               private val recommendedLivesDataSource: DataSource,
                               private val favouriteLivesDataSource: DataSource
) : DataSource {
    private val liveResults = (livesDataSource as LivesDataSourceImpl).liveStatusCopy.filter(PlayNowActions(playNowApi, 0))
    private val recommendedResults = livesDataSource.merge(ResultMapper(4)).merge(PlayNowActions(playNowApi, 1)).mappedData.combineLatest3(
        recommendedLivesDataSource.merge(ResultMapper(5)).mappedData,
        favouriteLivesDataSource.data,
        ObreVoCombiner(0)
    )

    private val favouriteResults = (livesDataSource as RetrofitDataSource).error.toMediator().combineLatest3(
        recommendedLivesDataSource.status.toMediator(),
        favouriteLivesDataSource.status.toMediator(),
        ObreVoCombiner(1)
    )
    override val data = recommendedResults
    override val status = favouriteResults
    private var currentRequest: Query? = null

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
