/*
 * Provides the season list and the chosen season's episodes, each paired with its watched
 * bookmark, for a screen to observe. Seasons and bookmarks come from two data sources. A selected
 * season passes through distinct() and is mapped to its episodes. A mediator then recombines those
 * episodes with the latest bookmarks whenever either side changes. Load errors are exposed from
 * the season source only.
 */
package com.belmenix.playnow.ui.common.details.product.episodelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.refreshIfEmpty
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import app.catalog.items.WatchedEpisode

class EpisodeListViewModel(
    private val seasonListDataSource: DataSource<List<VodSeason>>,
    private val watchedBookmarksDataSource: DataSource<Map<Long, Bookmark>>
) : ViewModel() {

    companion object {
        private const val TAG = "n7.ProductDescVM"

        private fun mergeWatchedEpisodes(
            target: MediatorLiveData<List<WatchedEpisode>>,
            episodes: List<VodEpisodeDigest>?,
            bookmarks: Map<Long, Bookmark>?
        ) {
            // Orders episodes by number and looks each bookmark up by episode id. For example,
            // episodes 3 and 1 come out as 1 and then 3. A null episode list sets a null value,
            // and a null map leaves every bookmark null.
            target.value = episodes?.sortedBy { it.episode }?.map {
                WatchedEpisode(it, bookmarks?.get(it.id))
            }
        }
    }

    val seasons = seasonListDataSource.liveData().distinct()

    private val _selectedSeason = MutableLiveData<VodSeason>()
    val selectedSeason: LiveData<VodSeason> = _selectedSeason.distinct()

    val episodes = selectedSeason.map { it?.episodes }

    private val watchedBookmarksByProductId = watchedBookmarksDataSource.liveData()

    /**
     * Each source re-merges with the other's current value, so the list is correct whether
     * bookmarks arrive before or after a season is chosen.
     */
    val watchedEpisodes: LiveData<List<WatchedEpisode>> = MediatorLiveData<List<WatchedEpisode>>().apply {
        addSource(episodes) {
            mergeWatchedEpisodes(this, it, watchedBookmarksByProductId.value)
        }
        addSource(watchedBookmarksByProductId) { bookmarks ->
            mergeWatchedEpisodes(this, episodes.value, bookmarks)
        }
    }
    val error: LiveData<out DataSourceException?> = seasonListDataSource.errors()

    fun refreshAll() {
        seasonListDataSource.refresh()
        watchedBookmarksDataSource.refresh()
    }

    /**
     * Unlike refreshAll, this reloads seasons through refreshIfEmpty but still always reloads
     * bookmarks.
     */
    fun forceRefresh() {
        seasonListDataSource.refreshIfEmpty()
        watchedBookmarksDataSource.refresh()
    }

    fun selectSeason(item: VodSeason) {
        // Assigning only a different season avoids a new emission when the same season is selected
        // again.
        if (item != _selectedSeason.value) {
            _selectedSeason.value = item
        }
    }

    /** The seasons' source, the watched bookmarks' source and the seasons' load error, as the screen names them. */
    val episodesSource get() = seasonListDataSource
    val product get() = watchedBookmarksDataSource
    val status get() = error
}
