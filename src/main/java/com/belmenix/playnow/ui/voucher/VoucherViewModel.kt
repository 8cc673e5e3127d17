/*
 * Holds the data behind the voucher screens: the subscriber's vouchers, promotion and rental
 * sources, and loading, error and result flags. vouchersWithProducts pairs each loaded voucher
 * with its promotion's products. When the voucher list changes, it creates a product source from
 * userDependency once per new promotion id, subscribes to it and refreshes it. It then rebuilds
 * the list whenever the vouchers or any product source emits. getVoucherInfo activates a code and
 * refreshes the vouchers on success, which flows back through the same combination.
 */
package com.belmenix.playnow.ui.voucher

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherWithProducts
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

    /** The products of each promotion, one "vouchers_promotion_products" source per promotion id. */
    private val promotionProducts = mutableMapOf<Long, DataSource>()

    /** The subscriber's vouchers, each with the products of its promotion as they load. */
    val vouchersWithProducts = MediatorLiveData<List<VoucherWithProducts>>().also { result ->
        fun combine() {
            // The whole list is rebuilt from current values. A voucher whose promotion source is
            // missing or not loaded yet gets an empty product list, so it appears at once and its
            // products fill in later.
            result.value = mappedVouchers.value.orEmpty().filterIsInstance<VoucherDigest>().map { voucher ->
                val products = promotionProducts[voucher.promotionDto.id]?.data?.value as List<*>?
                VoucherWithProducts(voucher.id, voucher, products.orEmpty().filterIsInstance<ProductDigest>())
            }
        }
        // Ids already in promotionProducts are skipped, so each source is added once;
        // MediatorLiveData rejects the same LiveData added with a different observer.
        result.addSource(mappedVouchers) { vouchers ->
            vouchers.orEmpty().filterIsInstance<VoucherDigest>().map { it.promotionDto.id }.distinct()
                .filter { it !in promotionProducts }.forEach { promotionId ->
                    val source = userDependency?.invoke(promotionId) as? DataSource ?: return@forEach
                    promotionProducts[promotionId] = source
                    result.addSource(source.data) { combine() }
                    source.refresh()
                }
            // This call also runs when no new source was added, so voucher changes show at once.
            combine()
        }
    }

    val errorState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<Any?>()

    /**
     * Activates the voucher whose code is input["vgcNumber"] (POST subscribers/vouchers): resultState
     * becomes true when the backend accepts it, errorState when it refuses or the call fails.
     */
    fun getVoucherInfo(input: Map<String, Any?>) {
        // The flags are reset before the call so observers never see an earlier outcome.
        resultState.value = false
        errorState.value = false
        loadingState.value = true
        // A missing "vgcNumber" key sends the text "null" as the code, because toString on null
        // gives that string.
        KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.subscriber
            .activateVoucher(VoucherRequest(input["vgcNumber"].toString()))
            .enqueue { result ->
                loadingState.postValue(false)
                if (result.isSuccess) {
                    resultState.postValue(true)
                    // Reloading the vouchers lets the activated one reach vouchersWithProducts.
                    userVouchersRepository.refresh()
                } else {
                    errorState.postValue(true)
                }
            }
    }

    /** The voucher schedules of [productId] ("voucher_products_schedules"). */
    fun dataSourceProvider(productId: Long) = rentalDependency!!(productId) as DataSource

    /**
     * Both sources are reloaded, not emptied.
     */
    fun clear() {
        userVouchersRepository.refresh()
        vouchersPromotionsDataSource.refresh()
    }


    companion object {
        /**
         * The product ids of all promotions are merged, keeping the first occurrence of each in
         * order. For example, ids [a, b] and [b, c] give [a, b, c]. A null list gives an empty
         * one.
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

/** The backend controller the user vouchers come from (activation goes through it too). */
val SubscriberCatalogSource.service get() = KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.subscriber
