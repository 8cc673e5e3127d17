package com.belmenix.playnow.model.repository

import app.catalog.items.UserPacket
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions
import com.belmenix.playnow.api.v2.common.dto.SearchTags
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.misc.dto.ApiInfo
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.dependency.CombinedDataSource
import com.belmenix.playnow.ui.common.details.product.productdescription.TypedDataSource
import retrofit2.Call

// The typed sources of the older dependency definitions (SearchTagsFactory, ApiInfoDefinition ...):
// the same calls as the program's untyped sources of the same data (dependency/ProductDataSources,
// app/datasource2), each loaded again on every refresh.

/** The tags that the search screen offers as filters. */
class SearchTagsDataSource(private val api: PlayNowApi) : RetrofitCallback<SearchTags>() {
    override fun createCall(): Call<SearchTags> = api.apiV2.products.searchTags()
}

/** The API's settings (TVOD validity, recording expiry options ...). */
class ApiInfoDataSource(private val apiInfoApi: PlayNowApi) : RetrofitCallback<ApiInfo>() {
    override fun createCall(): Call<ApiInfo> = apiInfoApi.apiV2.misc.getApiInfo()
}

/** The terms of the TVOD purchase: the one document the v1 documents API gives by itself. */
class DocumentDataSource(private val api: PlayNowApi) : RetrofitCallback<Document>() {
    override fun createCall(): Call<Document> = api.apiV1.document.getPurchaseTvodDocument()
}

/** The search suggestions for [query], fixed at construction. */
class SearchSuggestionsDataSource(private val api: PlayNowApi, private val query: String) :
    RetrofitCallback<SearchSuggestions>() {
    override fun createCall(): Call<SearchSuggestions> = api.apiV2.products.searchSuggestions(query)
}

/** One TVOD's details for the subscriber's price strategies and wallet. */
class TvodDataSource(
    private val api: PlayNowApi,
    private val tvodId: Long,
    private val priceStrategyIds: List<Long>?,
    private val activeWallet: Boolean?,
) : RetrofitCallback<Tvod>() {
    override fun createCall(): Call<Tvod> = api.apiV2.products.getTvod(tvodId, priceStrategyIds, activeWallet)
}

/** The sections of one [section] label, without filters. */
class SectionsDataSource(private val api: PlayNowApi, private val section: Section.Label) :
    RetrofitCallback<List<Section>>() {
    override fun createCall(): Call<List<Section>> = api.apiV2.products.getSections(section.name)
}

/** One product's details by its type and id, as app.datasource2.ProductDetailsDataSource asks them ([current] for a TVOD). */
class ProductDetailsDataSource(
    private val api: PlayNowApi,
    private val type: EntityType,
    private val id: Long,
    private val current: Boolean,
) : RetrofitCallback<ProductDetails>() {
    @Suppress("UNCHECKED_CAST")
    override fun createCall(): Call<ProductDetails> = when (type) {
        EntityType.VOD_EPISODE -> api.apiV2.products.getVodEpisode(id)
        EntityType.VOD -> api.apiV2.products.getVod(id)
        EntityType.VOD_SERIAL -> api.apiV2.products.getVodSerial(id)
        else -> api.apiV2.products.getTvod(id, current = current)
    } as Call<ProductDetails>
}

/**
 * The packets with whether the user owns each: [packets] is the program's "packets" source, which
 * already pairs each packet with [subscriberContext] and loads only while [api] is logged in.
 */
@Suppress("UNUSED_PARAMETER")
class UserPacketsDataSource(
    packets: app.datasource.DataSource,
    subscriberContext: app.datasource.DataSource,
    api: PlayNowApi,
) : DataSource<List<UserPacket>> by TypedDataSource(packets)

/** The lives of [allLives] that the subscriber's context gives access to; refresh and clear go to both. */
class UserLivesDataSource(
    subscriberContext: DataSource<SubscriberContext>,
    allLives: DataSource<List<SpecLiveDigest>>,
) : DataSource<List<SpecLiveDigest>> by TypedDataSource(
    CombinedDataSource(listOf(subscriberContext, allLives)) { (context, lives) ->
        (lives as List<*>?)?.filterIsInstance<SpecLiveDigest>()?.filter { (context as SubscriberContext?)?.hasAccessTo(it) == true }
    },
)
