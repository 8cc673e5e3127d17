/*
 * Joins the bookmark source with the transformed lives list into one favourite-lives LiveData. It
 * also merges the status of both sources into one status stream. Because it implements DataSource,
 * it can stand in for a single source. refresh reloads both inputs.
 */
package app.callbacks3

import androidx.lifecycle.MediatorLiveData
import app.callbacks2.ValueMapper
import app.datasource.DataSource
import app.datasource2.EpgFilterFunction
import app.datasource2.PlayNowActions
import app.livedata.combineWith
import app.livedata.map
import app.profile.FunctionObserver
import app.sources.mapWith
import com.belmenix.playnow.api.PlayNowApi

class FavouriteLivesRepository(private val livesDataSource: DataSource, private val favouriteLivesBookmarksDataSource: DataSource, playNowApi: PlayNowApi) :
    DataSource {

    /**
     * The lives side passes through ValueMapper and then PlayNowActions before EpgFilterFunction
     * combines it with the bookmark data.
     */
    private val favouriteLives = favouriteLivesBookmarksDataSource.data
        .combineWith(
            livesDataSource.mapWith(ValueMapper(10)).mapWith(PlayNowActions(playNowApi, 2)).liveData,
            EpgFilterFunction(10)
        )

    // Forwards the status of both sources into one LiveData.
    private val loadStatus =
        MediatorLiveData<Any?>().apply {
            // Ids 0 and 1 fall to LiveDataSetter's else branch, so every status value must be a
            // DataSourceException or null. Whichever source changed last sets the value.
            addSource(livesDataSource.status, FunctionObserver(5, LiveDataSetter(this, 0)))
            addSource(favouriteLivesBookmarksDataSource.status, FunctionObserver(5, LiveDataSetter(this, 1)))
        }.map(StatusFilter(0, this))

    override val data get() = favouriteLives

    /**
     * Only bookmarks are cleared; the lives source keeps its data.
     */
    override fun clear() = favouriteLivesBookmarksDataSource.clear()

    override val status get() = loadStatus

    override fun refresh() {
        livesDataSource.refresh()
        favouriteLivesBookmarksDataSource.refresh()
    }

    companion object
}
