/*
 * Supplies a RetrofitDataSource with productController.getTvod for one contentId, passing filters
 * and hideUntilCardSearchEnabled through as given, nulls included.
 */
package app.datasource2

import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class TvodDataSource(
    private val productController: ProductController,
    private val contentId: Long,
    private val filters: List<Long>?,
    private val hideUntilCardSearchEnabled: Boolean?
) : RetrofitDataSource<TvodPackage>(1) {
    override fun createRequest(): Call<TvodPackage> =
        productController.getTvod(contentId, filters, hideUntilCardSearchEnabled)
}
