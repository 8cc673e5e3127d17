/*
 * Exposes the favourite-lives and lives sources as LiveData for the screen, along with the API's
 * subscriber value and a settable refresh trigger. Reloading favourites depends on a subscriber
 * being present.
 */
package app.callbacks3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import androidx.lifecycle.map
import app.callbacks2.ValueMapper
import app.datasource.DataSource
import app.dispatch3.BookmarkRepository
import com.belmenix.playnow.api.PlayNowApi
import remoteconfig.BooleanRemoteParam

class FavouriteLiveViewModel(
    playNowApi: PlayNowApi,
    val repository: BookmarkRepository,
    private val favouriteLiveDataSource: DataSource,
    livesDataSource: DataSource,
    favouriteChannelsRemoteValueDS: BooleanRemoteParam
) : ViewModel() {

    val subscriber = playNowApi.subscriber
    val favouriteLives = favouriteLiveDataSource.data
    /**
     * This is an unchecked cast, so the lives source is assumed to emit a nullable list of
     * SpecLiveDigest.
     */
    @Suppress("UNCHECKED_CAST") val livesLiveData = livesDataSource.data as LiveData<List<SpecLiveDigest>?>
    val refreshTrigger = MutableLiveData<Set<SpecLiveDigest>?>()

    val switchedFavouriteLives = favouriteLiveDataSource.data.map(ValueMapper(9))

    val timeoutMillis = 2000L

    fun refresh() {
        // With no subscriber value, refresh does nothing.
        if (subscriber.value != null)
            favouriteLiveDataSource.refresh()
    }

    companion object
}
