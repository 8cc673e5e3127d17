/*
 * Pages through product search results for one fixed keyword, limited to TVOD products over all
 * time.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.map
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.misc.request.PageRequest
import com.belmenix.playnow.api.v2.product.ProductController
import product.search

import java.util.EnumSet

import retrofit2.Call

class TvodSearchDataSource(
    private val productController: ProductController,
    private val keyword: String
) : PagedDataSource<Product>() {
    /**
     * Builds the search call for a given page request and maps the search response down to its
     * paged product list, the type this override must return.
     */
    override fun getCall(query: PageRequest): Call<PagedList<Product>> =
        productController.search(
            keyword,
            EnumSet.of(SearchProductType.TVOD),
            SearchDateFilterType.ALL_TIME,
            query
        ).map { results -> results.products }
}
