package com.belmenix.playnow.ui.account.account.youraccount.settings

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.ui.AgreementsViewModel
import app.datasource.DataSource
import app.livedata.toMediator
import app.livedata.zip
import remoteconfig.BooleanRemoteParam
import repository.PlaybackSource
import app.storage.Storage

/**
 * agreementsDataSource and daiVisibilityDS go to AgreementsViewModel, which supplies the
 * agreements state used for uiState.
 */
class SettingsViewModel(
    // Data sources
    val playNowApi: PlayNowApi,
    val widevineL3Repository: PlaybackSource,
    agreementsDataSource: DataSource,
    val hiddenExoMenuRepository: PlaybackSource,
    val tunnelingEnabledRepository: PlaybackSource,
    val playerDebugOptionsStorage: Storage,
    daiVisibilityDS: BooleanRemoteParam
) : AgreementsViewModel(daiVisibilityDS, agreementsDataSource) {
    // Data to display
    val subscriber = playNowApi.subscriber
    val widevineL3State = widevineL3Repository.liveState().toMediator()
    val hiddenExoMenuState = hiddenExoMenuRepository.liveState().toMediator()
    val tunnelingEnabledState = tunnelingEnabledRepository.liveState().toMediator()
    /**
     * This is read once at construction, so later writes to storage are not seen here. A stored
     * value of another type makes the cast throw.
     */
    val playerDebugOptions = playerDebugOptionsStorage.read() as PlayerDebugOptions?

    // Whether the agreements menu is shown
    val uiState = zip(agreementsActiveState.value, super.agreementsDataSource.data) { active, agreements ->
        active == true && agreements != null
    }

    companion object
}
