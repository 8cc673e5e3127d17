package app.datasource2

import android.util.Log
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.searchProducts
import retrofit2.Call
import java.util.EnumSet

class VodSearchDataSource(private val productController: ProductController, private val keyword: String) :
    PagedListMerger<Any>() {

    override fun clear() {
        Log.d("n7.VodSearchDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.VodSearchDataSource", "Refresh")
        super.refresh()
    }

    /**
     * The query must be a PageParams, or the cast throws. Results are limited to VOD products with
     * no date restriction, and the raw search response is mapped to its vod list.
     */
    override fun loadPage(query: Any): Call<*> {
        val page = query as PageParams
        val productTypes = EnumSet.of(SearchProductType.VOD)
        val filterType = SearchDateFilterType.ALL_TIME
        val callSearch = productController.searchProducts(keyword, productTypes, filterType, page)
        return callSearch.mapCall { it.vod }
    }

}
