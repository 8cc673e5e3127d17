package app.drabevo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.livedata.toMediator
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.payment.PaymentController

/**
 * Exposes the data of each data source directly. This ViewModel holds no copies of that data.
 */
class DrabeVoViewModel(val playNowApi: PlayNowApi,
                         val candyPointsDataSource: DataSource,
                         val candyPointsPacketsDataSource: DataSource,
                         val userEmailRepository: FlagRepository,
                         val packetsDataSource: DataSource,
                         val tutorialDataSource: DataSource,
                         val regulationsDataSource: DataSource
): ViewModel() {

    val subscriber = playNowApi.subscriber
    val payments: PaymentController = playNowApi.apiV2.payments
    val candyPoints = candyPointsDataSource.data
    @Suppress("UNCHECKED_CAST")
    val candyPointsPackets = candyPointsPacketsDataSource.data as LiveData<List<PacketDigest>>
    val packets = packetsDataSource.data
    val tutorial = tutorialDataSource.data
    val tutorialSource get() = tutorialDataSource
    val regulations = regulationsDataSource.data
    val candyPointsState = MutableLiveData<Any?>()
    val packetsState = MutableLiveData<PacketDigest?>()
    val loading = MutableLiveData(false)
    val errorEvent = MediatorLiveData<Any?>()

    /**
     * Plain fields, not observable. Changes to them do not notify any observer.
     */
    var pendingItems: List<*>? = null
    var hasEmail = false
    /**
     * Set to true by CompositeCallback kind 0 once an email result arrives, whether or not it
     * succeeded.
     */
    var emailResolved = false
    /**
     * Starts at 0.
     */
    var lastRequestTime: Long = 0
    /**
     * Follows userEmailRepository's data through a mediator.
     */
    val email = userEmailRepository.value.toMediator()

    /** Loads the packets again, for the decrease screens to pick the ones to store. */
    fun loadPacketsToStore() = packetsDataSource.refresh()

    companion object
}
