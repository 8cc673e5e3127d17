/*
 * Holds the settings screen's data: the API's subscriber, mediated copies of three flag
 * repositories, debug options read from storage, and uiState. uiState is true only when
 * daiVisibility holds true and the agreements data is non-null, so true with null agreements gives
 * false.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.ui.AgreementsViewModel
import app.datasource.DataSource
import app.livedata.toMediator
import app.livedata.zip
import remoteconfig.BooleanRemoteParam
import app.playnow.callbacks.FlagRepository
import app.storage.Storage

class SettingsViewModel(
    // Data sources
    val playNowApi: PlayNowApi,
    val widevineL3Repository: FlagRepository,
    agreementsDataSource: DataSource,
    val hiddenExoMenuRepository: FlagRepository,
    val tunnelingEnabledRepository: FlagRepository,
    val playerDebugOptionsStorage: Storage,
    daiVisibilityDS: BooleanRemoteParam
) : AgreementsViewModel(daiVisibilityDS, agreementsDataSource) {
    // Data to display
    val subscriber = playNowApi.subscriber
    /**
     * Each state wraps the repository's value through toMediator, and the click listener writes
     * back through the repository itself rather than through the state.
     */
    val widevineL3State = widevineL3Repository.value.toMediator()
    val hiddenExoMenuState = hiddenExoMenuRepository.value.toMediator()
    val tunnelingEnabledState = tunnelingEnabledRepository.value.toMediator()
    /**
     * The options are read once at construction, so later writes to the storage are not seen
     * through this property.
     */
    val playerDebugOptions = playerDebugOptionsStorage.read() as PlayerDebugOptions?

    // Whether the agreements menu is shown
    val uiState = zip(daiVisibility.value, super.agreementsDataSource.data) { active, agreements ->
        active == true && agreements != null
    }

    companion object
}
