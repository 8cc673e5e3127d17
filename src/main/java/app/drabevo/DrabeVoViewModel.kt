package app.drabevo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.items.UserPacket
import app.datasource.DataSource
import app.livedata.toMediator
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.model.candy.TutorialItemData
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest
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
    val packetRepository by lazy { PacketActivationRepository(playNowApi, GlobalContext.get().get()) }
    val candyPoints = candyPointsDataSource.data
    @Suppress("UNCHECKED_CAST")
    val candyPointsPackets = candyPointsPacketsDataSource.data as LiveData<List<PacketDigest>>
    @Suppress("UNCHECKED_CAST")
    val packets = packetsDataSource.data as LiveData<List<UserPacket>>
    val tutorial = tutorialDataSource.data
    val tutorialSource get() = tutorialDataSource
    val packetsSource get() = packetsDataSource
    val regulations = regulationsDataSource.data
    /** The tutorial page the user tapped last (its position). */
    val selectedTutorialId = MutableLiveData<List<Long>>(emptyList())
    val candyPointsState = MutableLiveData<PacketDigest?>()
    val packetsState = MutableLiveData<PacketDigest?>()
    val loading = MutableLiveData(false)
    val errorEvent = MediatorLiveData<Any?>()
    /** The error of the last packet deactivation (reset to null once handled). */
    val deactivateResult = MutableLiveData<Throwable?>()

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

    /** The points packet chosen in the list: the info and activation steps read it. */
    fun increasePoints(packet: PacketDigest?) {
        candyPointsState.value = packet
    }

    fun selectTutorialItem(item: TutorialItemData) {
        @Suppress("UNCHECKED_CAST")
        val position = (tutorial.value as List<TutorialItemData>?)?.indexOf(item) ?: -1
        selectedTutorialId.value = if (position < 0) emptyList() else listOf(position.toLong())
    }

    /** Puts the first packet that still holds points in [packetsState], which opens the packets to decrease. */
    fun storePacketToDecrease(packets: List<UserPacket>) {
        packetsState.value = packets.firstOrNull { it.remainingQuantity > 0 }?.packet
    }

    companion object
}

/** The points an owned packet still holds (its points product's quantity); 0 for one not owned. */
val UserPacket.remainingQuantity: Long
    get() = if (isOwned) (packet.products.firstOrNull() as? SpecialProductDigest)?.fixedMbsPoints ?: 0 else 0
