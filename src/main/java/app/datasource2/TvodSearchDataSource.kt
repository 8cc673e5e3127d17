/*
 * Pages through products matching a keyword, limited to TVOD results from all dates. Each page
 * call is mapped through ResultMapper(23) before the paged base class merges it. clear and refresh
 * only add a debug log.
 */
package app.datasource2

import android.util.Log
import calls.map
import app.playnow.callbacks.ResultMapper
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.searchProducts
import retrofit2.Call
import java.util.EnumSet

class TvodSearchDataSource(private val productController: ProductController, private val keyword: String) : PagedListMerger<Any>() {

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(params: PageParams): Call<*> {
        // A new single-element set is built on each call, holding only TVOD.
        val types = EnumSet.of(SearchProductType.TVOD)
        val dateFilter = SearchDateFilterType.ALL_TIME
        return productController.searchProducts(keyword, types, dateFilter, params).map(ResultMapper(23))
    }

    companion object {
        private const val TAG = "n7.TvodSearchDataSource"
    }
}
