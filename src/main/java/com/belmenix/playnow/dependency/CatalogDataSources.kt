package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.common.dto.SearchResults
import retrofit2.Call

private const val SEARCH_RESULTS = 100
private const val CATALOG_PAGE = 50

/** The programmes still to come that match [keyword]. */
class FutureEpgsSearchDataSource(private val api: PlayNowApi, private val keyword: String) :
    ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.searchProducts(
        keyword, listOf(SearchProductType.EPG_ITEM.name), SearchDateFilterType.FUTURE.name, 0, SEARCH_RESULTS,
    )

    // the search asks a new source for its results this way (as PagedRetrofitDataSource.trimMemory)
    override fun trimMemory() = refresh()

    // the search reads the EPG page of the results, as EpgSearchDataSource maps them (ResultMapper 4)
    override fun toData(body: Any?): Any? = (body as SearchResults).epgs
}

/** The past programmes that match [keyword]. */
class PastEpgsSearchDataSource(private val api: PlayNowApi, private val keyword: String) :
    ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.searchProducts(
        keyword, listOf(SearchProductType.EPG_ITEM.name), SearchDateFilterType.PAST.name, 0, SEARCH_RESULTS,
    )

    // the search asks a new source for its results this way (as PagedRetrofitDataSource.trimMemory)
    override fun trimMemory() = refresh()

    // the search reads the EPG page of the results, as EpgSearchDataSource maps them (ResultMapper 4)
    override fun toData(body: Any?): Any? = (body as SearchResults).epgs
}

/** The VOD categories of the catalog. */
class CatalogVodCategorySectionDataSource(private val api: PlayNowApi, private val type: Category.Type = Category.Type.VOD) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getCategories(type)
}

/** The first page of the VOD catalog of [categorySlug], in the [sort] and [order] the catalog picked. */
class CatalogVodProductSectionDataSource(
    private val api: PlayNowApi,
    private val categorySlug: String? = null,
    private val order: OrderType? = null,
    private val sort: SortType? = null,
) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getVods(
        categorySlug?.let { listOf(it) }, null, sort?.paramValue, order?.paramValue, firstResult = 0, maxResults = CATALOG_PAGE,
    )

    // the catalog asks a new page source for its page this way (as PagedRetrofitDataSource.trimMemory)
    override fun trimMemory() = refresh()
}

/** The first page of the TVOD catalog of [categorySlug], in the [sort] and [order] the catalog picked. */
class CatalogTvodProductSectionDataSource(
    private val api: PlayNowApi,
    private val categorySlug: String? = null,
    private val order: OrderType? = null,
    private val sort: SortType? = null,
) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getTvods(
        categorySlug?.let { listOf(it) }, sort?.paramValue, order?.paramValue, firstResult = 0, maxResults = CATALOG_PAGE,
    )

    // the catalog asks a new page source for its page this way (as PagedRetrofitDataSource.trimMemory)
    override fun trimMemory() = refresh()
}
