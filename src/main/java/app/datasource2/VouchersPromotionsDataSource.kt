/*
 * Fetches voucher promotions through the promotions controller as a network data source with an
 * Any? query type, logging refresh and clear before handing them to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.NetworkDataSource
import com.belmenix.playnow.api.v2.promotions.PromotionsController

class VouchersPromotionsDataSource(
    private val promotionsController: PromotionsController
) : NetworkDataSource<com.belmenix.playnow.api.v2.common.dto.Promotion, Any?>(1) {
    companion object {
        private const val TAG = "n7.VouchersPromotionsDataS"
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun fetchVouchers() = promotionsController.getVouchers()
}
