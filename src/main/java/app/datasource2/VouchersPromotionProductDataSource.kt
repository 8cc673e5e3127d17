/*
 * Loads the TVOD digests of one voucher's promotion products through RetrofitDataSource. Every
 * call fetches for the voucherId given at construction. The base gets 1, and clear and refresh
 * only log before passing on.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.promotions.PromotionsController

class VouchersPromotionProductDataSource(
    private val promotionsController: PromotionsController,
    private val voucherId: Long
) : RetrofitDataSource<List<com.belmenix.playnow.api.v2.common.dto.TvodDigest>>(1) {

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun createCall() =
        promotionsController.getVoucherProducts(voucherId)

    companion object {
        private const val TAG = "n7.VouchersPromotionProduc"
    }
}
