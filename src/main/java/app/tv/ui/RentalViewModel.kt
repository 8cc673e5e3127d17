package app.tv.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.items.PlaybackSource
import app.datasource.DataSource
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.IspType
import org.koin.java.KoinJavaComponent

/**
 * Rental state shared by the screens of one activity: the subscriber's rentals, the product
 * shown now and its rental state, and the one-shot rental requests that a screen raises and
 * another one (the hosting tab or dialog) carries out.
 */
class RentalViewModel(private val rentalDataSource: DataSource) : ViewModel() {

    /** The subscriber's rentals, as the rental source loads them. */
    val rentals: LiveData<*> = rentalDataSource.data

    private val product = MutableLiveData<ProductDigest?>()

    /** The rental state of the product shown now; null while no product or rentals are known. */
    val rentalStateLiveData: LiveData<PlaybackSource?> = MediatorLiveData<PlaybackSource?>().apply {
        val update = {
            val shown = product.value
            val known = rentals.value as? List<*>
            value = if (shown != null && known != null) PlaybackSource.playbackSource(shown, known) else null
        }
        addSource(product) { update() }
        addSource(rentals) { update() }
    }

    val state: LiveData<PlaybackSource?> get() = rentalStateLiveData

    private val mutableDialog = MutableLiveData<ProductDigest?>()

    /** A product whose rental dialog should open; cleared by [cancel] once it is shown. */
    val dialogLive: LiveData<ProductDigest?> = mutableDialog

    /** Emits each time the rentals reload, which a confirmed rental makes them do. */
    val onRentConfirmed: LiveData<*> get() = rentals

    private val mutableRentalEvents = MutableLiveData<Array<Any>>()

    /** Links that a finished rental flow asks the app to open, each as the first event argument. */
    val rentalEvents: LiveData<Array<Any>> = mutableRentalEvents

    private val mutableShowRentalPackets = MutableLiveData<Long>()

    /** Id of a packet whose rentals should be shown. */
    val showRentalPackets: LiveData<Long> = mutableShowRentalPackets

    fun setProduct(details: ProductDigest?) {
        product.value = details
    }

    fun cancel() {
        mutableDialog.value = null
    }

    /**
     * A UI event of a screen: a product asks for its rental dialog, a packet id for its rentals,
     * a link for opening it. Anything else is ignored.
     */
    fun onUiEvent(event: Any?) {
        when (event) {
            is ProductDigest -> mutableDialog.value = event
            is Long -> mutableShowRentalPackets.value = event
            is Uri -> mutableRentalEvents.value = arrayOf(event)
        }
    }

    fun refresh() = rentalDataSource.refresh()

    /** The subscriber's ISP type, which the rows read to mark the channels of the ISP's offer. */
    val keyObserver: LiveData<IspType?> by lazy {
        KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).ispTypeDataSource.ispType
    }
}
