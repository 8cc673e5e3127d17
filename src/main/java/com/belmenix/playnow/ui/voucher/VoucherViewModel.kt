package com.belmenix.playnow.ui.voucher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.subscriber.request.VoucherRequest
import com.belmenix.playnow.dependency.ApiDefinitions
import app.datasource.DataSource
import app.livedata.map
import sources.UserVouchersDataSource as SubscriberCatalogSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.purchase.enqueue
import org.koin.java.KoinJavaComponent

class VoucherViewModel(
    val userVouchersRepository: SubscriberCatalogSource,
    private val vouchersPromotionsDataSource: DataSource,
    private val userDependency: ApiDefinitions?,
    rentalDataSource: DataSource,
    private val rentalDependency: ApiDefinitions?,
): ViewModel() {

    val rentalLiveData = rentalDataSource.data
    val vouchersLiveData = vouchersPromotionsDataSource.data
    val vouchersState = userVouchersRepository.status
    val loadingState = MutableLiveData<Boolean>()

    /**
     * The subscriber's vouchers: the items of the loaded page. A page not loaded yet gives null.
     */
    val mappedVouchers = userVouchersRepository.data.map { page -> (page as PagedList<*>?)?.items }

    val errorState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<Boolean>()

    /**
     * Activates the voucher whose code is input["vgcNumber"] (POST subscribers/vouchers): resultState
     * becomes true when the backend accepts it, errorState when it refuses or the call fails.
     */
    fun getVoucherInfo(input: Map<String, Any?>) {
        resultState.value = false
        errorState.value = false
        loadingState.value = true
        KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.subscriber
            .activateVoucher(VoucherRequest(input["vgcNumber"].toString()))
            .enqueue { result ->
                loadingState.postValue(false)
                if (result.isSuccess) {
                    resultState.postValue(true)
                    userVouchersRepository.refresh()
                } else {
                    errorState.postValue(true)
                }
            }
    }

    /**
     * Both sources refetch rather than emptying; the rental source is left as is.
     */
    fun clear() {
        userVouchersRepository.refresh()
        vouchersPromotionsDataSource.refresh()
    }


    companion object {
        /**
         * Joins all product ids and drops duplicates, keeping first-seen order: [a, b] and [b, c]
         * give [a, b, c]. A null list gives an empty list.
         */
        fun collectProductIds(list: List<Promotion>?): List<String> {
            list?.let { listPromotion ->
                val productIds = mutableListOf<String>()

                for (promotion in listPromotion) {
                    productIds.addAll(promotion.productIds)
                }
                return productIds.toSet().toList()
            } ?: return listOf()
        }
    }
}
