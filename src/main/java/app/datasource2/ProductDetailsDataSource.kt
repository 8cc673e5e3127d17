/*
 * Fetches the details of one product through the paged Retrofit base with a page size of 1. The
 * controller endpoint is picked from the product's entity type.
 */
package app.datasource2

import android.util.Log
import app.network.PagedRetrofitBase
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class ProductDetailsDataSource(
    private val productController: ProductController, private val productType: EntityType,
    private val productId: Long
): PagedRetrofitBase(pageSize = 1) {
    /**
     * Always true, and passed as current to getTvod.
     */
    val autoRenew: Boolean? = true
    override fun clear() {
        Log.d("n7.ProductDetailsDataSourc", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.ProductDetailsDataSourc", "Refresh")
        super.refresh()
    }

    /**
     * VOD_EPISODE, VOD and VOD_SERIAL have their own endpoints, and any other type goes to
     * getTvod. The casts are unchecked because of type erasure, so they do not fail here.
     */
    override fun createRequest(): Call<*> = when(productType) {
        EntityType.VOD_EPISODE -> productController.getVodEpisode(productId) as Call<ProductDetails>
        EntityType.VOD -> productController.getVod(productId) as Call<ProductDetails>
        EntityType.VOD_SERIAL -> productController.getVodSerial(productId) as Call<ProductDetails>
        else -> productController.getTvod(productId, current = autoRenew) as Call<ProductDetails>
    }

    companion object
}
