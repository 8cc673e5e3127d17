/*
 * Supplies a RetrofitDataSource with productController.getSections for one Section.Label. Its
 * clear and refresh add only a debug log before deferring to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.getSections
import retrofit2.Call

internal class SectionsDataSource(
    private val productController: ProductController,
    private val label: Section.Label,
) : RetrofitDataSource<List<Section>>(1) {
    /**
     * Always null, so every request goes out with packetFamilies = null.
     */
    private val filters: List<String>? = null

    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        super.refresh()
    }

    override fun createRequest(): Call<List<Section>> = productController.getSections(label, packetFamilies = filters)

    private companion object {
        private const val LOG_TAG = "n7.SectionsDataSource"
    }
}
