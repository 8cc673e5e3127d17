/*
 * Holds one product's screen state as LiveData. The product details and Filmweb info sources are
 * exposed as mediators, and the favourite flow is derived from the repository's bookmarks.
 * ProductDetailsCallback reads productId, favouriteRepository and favouriteFlow from this view
 * model when it toggles the bookmark.
 */
package app.productdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.dispatch3.BookmarkRepository
import app.livedata.map
import app.livedata.toMediator
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda

class ProductDetailsViewModel(
    val productId: Long,
    val productDetailsDataSource: DataSource,
    val filmwebInfoDataSource: DataSource,
    val productColorsRepository: FlagRepository,
    val playNowApi: PlayNowApi,
    val favouriteRepository: BookmarkRepository,
) : ViewModel() {
    val productDetailsFlow: MediatorLiveData<Any?>
    val filmwebInfoFlow: MediatorLiveData<Any?>
    val favouriteFlow: MediatorLiveData<Any?>
    val mutableState: MutableLiveData<Any?> = MutableLiveData(null)

    init {
        // The sources' data is cast unchecked to LiveData<Any?>, so observers must cast each value
        // themselves.
        @Suppress("UNCHECKED_CAST")
        productDetailsFlow = (productDetailsDataSource.data as LiveData<Any?>).toMediator()
        @Suppress("UNCHECKED_CAST")
        filmwebInfoFlow = (filmwebInfoDataSource.data as LiveData<Any?>).toMediator()
        favouriteFlow = favouriteRepository.bookmarks.map(DispatchLambda(27, this))
        productColorsRepository.value.toMediator()
    }

    companion object
}
