/*
 * Shared state for the tabs screen: the selected tab, which starts at MAIN, along with a mediator
 * over it, cast session LiveData taken directly from the cast manager, and a cast title derived
 * from the player's current play item.
 */
package com.belmenix.playnow.ui.tabs

import app.livedata.filter
import app.livedata.toMediator
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.player.PlaybackController
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.ui.search.SearchResultMapper

class TabsViewModel(
    castManager: CastManager,
    player: PlaybackController,
    val epgItemsDataSource: KeyedDataSource,
    val livesDataSource: DataSource
) : ViewModel() {

    /**
     * Setting the value inside apply means observers receive MAIN as soon as they become active,
     * instead of waiting for a first selectTab call.
     */
    val selectedTab = MutableLiveData<Tab>().apply {
        value = Tab.MAIN
    }

    val selectedTabState = selectedTab.toMediator()

    /** The EPG items by id, which the EPG deep links load. */
    val programSource: KeyedDataSource get() = epgItemsDataSource

    val castStatus = castManager.sessionInfo

    val castDevice = castManager.sessionState

    val castConnected = castManager.activeTrackIds

    val castTitle = player.playItemData.filter(SearchResultMapper(16))

    fun selectTab(tab: Tab) {
        // LiveData.setValue must run on the main thread. The EPG result handler calls this before
        // asking the host to show an item.
        selectedTab.setValue(tab)
    }
}

/** The controller's current play item, which the cast bar's title follows. */
private val PlaybackController.playItemData get() = playItemLive
