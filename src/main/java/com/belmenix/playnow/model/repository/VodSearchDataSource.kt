/*
 * Supplies product search results for a fixed keyword, limited to VOD products over all dates,
 * with paging driven by the SearchQuery the base class passes in.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.misc.request.SearchQuery
import com.belmenix.playnow.api.v2.product.ProductController
import products.searchProducts
import retrofit2.Call
import java.util.EnumSet

class VodSearchDataSource(
    private val productController: ProductController,
    private val keyword: String
) : SearchDataSource<Product>() {

    /**
     * The search response is unwrapped through mapCall, so callers see only its paged product list
     * and not the surrounding response object.
     */
    override fun createCall(searchQuery: SearchQuery): Call<PagedList<Product>> =
        productController.searchProducts(
            keyword,
            EnumSet.of(SearchProductType.VOD),
            SearchDateFilterType.ALL_TIME,
            searchQuery
        ).mapCall { response -> response.products }
}
