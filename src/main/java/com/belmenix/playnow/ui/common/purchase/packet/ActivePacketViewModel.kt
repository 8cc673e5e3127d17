package com.belmenix.playnow.ui.common.purchase.packet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.purchase.PurchaseViewModel
import app.datasource.DataSource
import app.playnow.callbacks.FlagRepository

class ActivePacketViewModel(
    private val playNowApi: PlayNowApi,
    userEmailRepository: FlagRepository,
    internal val candyPointsDataSource: DataSource,
    private val candyPointsPacketsDataSource: DataSource
) : PurchaseViewModel(userEmailRepository) {
    val candyPoints: LiveData<*> = candyPointsDataSource.data
    val candyPointsPackets: LiveData<*> = candyPointsPacketsDataSource.data

    /** The points balance's load failures, and the balance itself (the dialog shows both). */
    @Suppress("UNCHECKED_CAST")
    val candyPointsDataResult: LiveData<Throwable?> get() = candyPointsDataSource.status as LiveData<Throwable?>
    val candyPointsDataResource: LiveData<*> get() = candyPoints

    /** The subscriber's products once a packet activation went through; the activation dialog closes on it. */
    val activeProductList = MutableLiveData<List<*>?>()

    /**
     * Null until a packets list has been checked.
     */
    var hasActivePackets: Boolean? = null

    /** Activates a packet: the payment backchannel, then polling (the confirmation step's listener calls it). */
    val activationController by lazy { app.drabevo.PacketActivationRepository(playNowApi, org.koin.core.context.GlobalContext.get().get()) }

    /** The stored purchase e-mail, and asking for one: the stored one first, then [resolver]; [onResult] gets the outcome. */
    val emailRepository: FlagRepository get() = userEmailRepository
    fun requestEmail(resolver: account.resolve.Callback, onResult: (Any?) -> Any?) = fetch(resolver, onResult)

    /**
     * Only the email repository is refreshed; the candy point sources are not.
     */
    override fun reload() {
        userEmailRepository.refresh()
    }

    companion object
}
