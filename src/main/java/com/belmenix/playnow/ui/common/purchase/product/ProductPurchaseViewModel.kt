package com.belmenix.playnow.ui.common.purchase.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.datasource.DataSource
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.purchase.PurchaseProductPollingCall
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.ui.common.purchase.PurchaseViewModel

/**
 * Holds what the product purchase screens show: the purchase document, the API info and the
 * subscriber's email. The purchase itself is sent by the confirmation screen and only the
 * backend's answer tells whether it was paid.
 */
class ProductPurchaseViewModel(
    val api: PlayNowApi,
    userEmailRepository: FlagRepository,
    private val purchaseProductDocumentSource: DataSource,
    private val apiInfoSource: DataSource,
    private val rentalSource: DataSource? = null
) : PurchaseViewModel(userEmailRepository) {

    /** The email that the purchase confirmation is sent to. */
    val email: LiveData<String?> = userEmailRepository.value.map { it as? String }

    @Suppress("UNCHECKED_CAST")
    val document: LiveData<Document?> = purchaseProductDocumentSource.data as LiveData<Document?>

    val apiInfoState: LiveData<*> = apiInfoSource.data

    val buyButtonClicked = MutableLiveData<Unit>()

    /** The request in flight, kept here so it outlives the confirmation view. */
    var purchaseCall: Any? = null

    val pollingCall: PurchaseProductPollingCall? get() = purchaseCall as? PurchaseProductPollingCall

    override fun reload() {
        userEmailRepository.refresh()
        purchaseProductDocumentSource.refresh()
        apiInfoSource.refresh()
        rentalSource?.refresh()
    }

    companion object
}
