package com.belmenix.playnow.ui.voucher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.subscriber.dto.PacketSetType
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberCatalog
import com.belmenix.playnow.dependency.ApiDefinitions
import app.datasource.DataSource
import app.livedata.filter
import app.datasource2.SubscriberCatalogSource

class VoucherViewModel(
    val userVouchersRepository: SubscriberCatalogSource,
    private val vouchersPromotionsDataSource: DataSource<*>,
    private val userDependency: ApiDefinitions?,
    rentalDataSource: DataSource<*>,
    private val rentalDependency: ApiDefinitions?,
): ViewModel() {

    val rentalLiveData = rentalDataSource.data
    val vouchersLiveData = vouchersPromotionsDataSource.data
    val vouchersState = userVouchersRepository.state
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Every catalog keeps only its VOUCHER and PROMO packet sets. A null set list stays null. Only
     * the three ids and the filtered sets carry over.
     */
    val mappedVouchers = userVouchersRepository.vouchers.filter { sets ->
        sets.map { set ->
            SubscriberCatalog(
                subsId = set.subsId,
                basePackageId = set.basePackageId,
                iptvPacketId = set.iptvPacketId,
                userPacketSets = set.userPacketSets?.filter {
                    it.packetSetType == PacketSetType.VOUCHER || it.packetSetType == PacketSetType.PROMO
                }
            )
        }
    }

    val errorState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<Boolean>()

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
