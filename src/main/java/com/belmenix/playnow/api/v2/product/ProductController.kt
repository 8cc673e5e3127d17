package com.belmenix.playnow.api.v2.product

import com.belmenix.playnow.api.v2.PlayNowApiTags
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Record
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SearchResults
import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions
import com.belmenix.playnow.api.v2.common.dto.SearchTags
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.Vod
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import org.threeten.bp.Instant
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Retrofit service. Each method only builds a Call; no request is sent until it is executed or
 * enqueued. Several methods share one path, and the declared return type alone decides how the
 * response body is parsed.
 */
interface ProductController {
    /**
     * Retrieves generic product details.
     *
     * @param productIds ID of products
     */
    @GET("products")
    fun getProducts(
        @Query("productId[]") productIds: List<Long>,
    ): Call<List<GenericProduct>>

    /**
     * HEAD sends the same productId[] query as getProducts, but Call<Void> means only the status
     * and headers are read. A null list leaves the parameter out; an empty list adds no
     * productId[] pairs.
     */
    @HEAD("products")
    fun getProductsHead(
        @Query("productId[]") productIds: List<Long>,
    ): Call<Void>

    /**
     * Retrieves epg details.
     *
     * @param productIds ID of products
     * @param tags Cache tags of entities used in generating response
     * @param adult Specifies whether to include products marked as adult
     */
    @GET("products")
    fun getEpgItems(
        @Query("productId[]") productIds: List<Long>?,
        @Tag tags: PlayNowApiTags? = null,
        @Query("adult") adult: Boolean? = null,
    ): Call<List<EpgItem>>

    /**
     * Each packetFamilies element becomes its own packetFamily=value pair. A null list leaves the
     * parameter out, so the request carries only the path id.
     */
    @GET("products/{productId}")
    fun getProduct(
        @Path("productId") productId: Long,
        @Query("packetFamily") packetFamilies: List<String>? = null,
    ): Call<GenericProduct>

    /**
     * Gets section with products.
     *
     * @param sectionId ID of section
     * @param firstElement First section element index
     * @param elementsLimit Section elements limit
     * @param adult Specifies whether to include products marked as adult
     */
    @GET("products/sections/{id}")
    fun getSection(
        @Path("id") sectionId: Long,
        @Query("firstElement") firstElement: Int? = null,
        @Query("elementsLimit") elementsLimit: Int? = null,
        @Query("adult") adult: Boolean = false,
    ): Call<Section>

    /**
     * Gets list of sections and products for given section label.
     *
     * @param sectionLabel Section label
     * @param packetFamilies Product packet families
     * @param priceStrategyIds IDs of price strategies
     * @param firstElement First section element index
     * @param elementsLimit Section elements limit
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     * @param adult Specifies whether to include products marked as adult
     */
    @GET("products/sections/{label}")
    fun getSections(
        @Path("label") sectionLabel: String,
        @Query("packetFamily[]") packetFamilies: List<String>? = null,
        @Query("priceStrategyId[]") priceStrategyIds: List<Long>? = null,
        @Query("firstElement") firstElement: Int? = null,
        @Query("elementsLimit") elementsLimit: Int? = null,
        @Query("firstResult") firstResult: Int? = null,
        @Query("maxResults") maxResults: Int? = null,
        @Query("adult") adult: Boolean = false,
    ): Call<List<Section>>

    /**
     * Gets list of available lives (channels).
     *
     * @param tags Cache tags of entities used in generating response
     * @param adult Specifies whether to include products marked as adult
     * @param legacyUpcReady Legacy UPC compatibility flag
     * @param liveIds Live IDs
     * @param categorySlugs Category slugs
     * @param packetFamilies Packet families
     * @param duplicatedEpgRanks Duplicated EPG ranks flag
     * @param recommended Recommended flag
     */
    @GET("products/lives")
    fun getLives(
        @Tag tags: PlayNowApiTags? = null,
        @Query("adult") adult: Boolean? = null,
        @Query("legacyUpcReady") legacyUpcReady: Boolean = false,
        @Query("liveId[]") liveIds: List<Long>? = null,
        @Query("categorySlug[]") categorySlugs: List<String>? = null,
        @Query("packetFamily[]") packetFamilies: List<String>? = null,
        @Query("duplicatedEpgRanks") duplicatedEpgRanks: Boolean? = null,
        @Query("recommended") recommended: Boolean? = null,
    ): Call<List<LiveDigest>>

    /**
     * Returns the HTTP entity-header fields for the GET method.
     */
    @HEAD("products/lives")
    fun getLivesHead(): Call<Void>

    /**
     * Same path as getVodSerial and getVodEpisode. The caller picks the parsed shape by choosing
     * the method, so the chosen type must match what the id actually refers to.
     */
    @GET("products/vods/{id}")
    fun getVod(@Path("id") id: Long): Call<Vod>

    /**
     * Get list of available VODS according to the passed parameters.
     *
     * @param categorySlug List of category slugs
     * @param type List of product types
     * @param sort Sorting criteria
     * @param order Sorting order
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     * @param adult Specifies type of available products
     */
    @GET("products/vods")
    fun getVods(
        @Query("categorySlug[]") categorySlug: List<String>? = null,
        @Query("type[]") type: List<String>? = null,
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("firstResult") firstResult: Int,
        @Query("maxResults") maxResults: Int,
        @Query("adult") adult: Boolean? = null,
    ): Call<PagedList<VodDigest>>

    /**
     * Get list of available adult VODs according to the passed parameters.
     *
     * @param categorySlug List of category slugs
     * @param type List of product types
     * @param sort Sorting criteria
     * @param order Sorting order
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     */
    @GET("products/vods/adult")
    fun getAdultVods(
        @Query("categorySlug[]") categorySlug: List<String>? = null,
        @Query("type[]") type: List<String>? = null,
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("firstResult") firstResult: Int,
        @Query("maxResults") maxResults: Int,
    ): Call<PagedList<VodDigest>>

    /**
     * Gets EPG items of lives in the given time range.
     *
     * @param since Start of the time range
     * @param till End of the time range
     * @param adult Specifies whether to include products marked as adult
     * @param tags Cache tags of entities used in generating response
     * @param productIds Live IDs
     * @param packetFamilies Packet families
     */
    @GET("products/lives/epgs")
    fun getEpgs(
        @Query("since") since: Instant,
        @Query("till") till: Instant,
        @Query("adult") adult: Boolean? = null,
        @Tag tags: PlayNowApiTags? = null,
        @Query("liveId[]") productIds: List<Long>? = null,
        @Query("packetFamily[]") packetFamilies: List<String>? = null,
    ): Call<List<EpgItem>>

    /**
     * Checks if EPG update occurred
     *
     * @param modifiedSince Time [ms] from which the check should be done
     * @param modifiedTill Time [ms] until which the check should be done
     * @param duration duration
     */
    @HEAD("products/lives/epg-changed")
    fun checkEpgUpdates(
        @Query("modifiedSince") modifiedSince: Long,
        @Query("modifiedTill") modifiedTill: Long,
        @Query("duration") duration: Int,
    ): Call<Void>

    /**
     * The id goes under recordings/epgs/, so it addresses an EPG item. A null expirationDays omits
     * the query parameter. The created RecordItem is parsed from the response body.
     */
    @POST("products/lives/recordings/epgs/{id}")
    fun addRecord(
        @Path("id") id: Long,
        @Query("expirationDays") expirationDays: Int? = null,
    ): Call<RecordItem>

    /**
     * Unlike addRecord, the path has no epgs segment, so the id is resolved directly under
     * recordings. Call<Void> means no body is parsed; success shows only in the response status.
     */
    @DELETE("products/lives/recordings/{id}")
    fun deleteRecord(@Path("id") id: Long): Call<Void>

    /**
     * HEAD on the same path as getRecords returns only the headers that GET would produce. It can
     * be used to inspect the response without downloading the Record body.
     */
    @HEAD("products/lives/recordings/directories")
    fun getRecordsHead(): Call<Void>

    /**
     * A null sort or order is left out of the query, and the server's default ordering applies.
     */
    @GET("products/lives/recordings/directories")
    fun getRecords(
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
    ): Call<Record>

    /**
     * Get list of available Tvods according to the passed parameters.
     *
     * @param categorySlug List of category slugs
     * @param sort Sorting criteria
     * @param order Sorting order
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     * @param current Specifies whether to include additional fields for current session context.
     * @param adult Specifies type of available products
     */
    @GET("products/tvods")
    fun getTvods(
        @Query("categorySlug[]") categorySlug: List<String>? = null,
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("firstResult") firstResult: Int,
        @Query("maxResults") maxResults: Int,
        @Query("current") current: Boolean? = false,
        @Query("adult") adult: Boolean? = null,
    ): Call<PagedList<TvodDigest>>

    /**
     * Get list of available adult Tvods according to the passed parameters.
     *
     * @param categorySlug List of category slugs
     * @param sort Sorting criteria
     * @param order Sorting order
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     * @param current Specifies whether to include additional fields for current session context.
     */
    @GET("products/tvods/adult")
    fun getAdultTvods(
        @Query("categorySlug[]") categorySlug: List<String>? = null,
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("firstResult") firstResult: Int,
        @Query("maxResults") maxResults: Int,
        @Query("current") current: Boolean? = false,
    ): Call<PagedList<TvodDigest>>

    /**
     * Gets tvod details.
     *
     * @param id Tvod identifier
     * @param priceStrategies IDs of price strategies
     * @param activeWallet Active wallet flag
     * @param current Specifies whether to retrieve additional fields for current event
     */
    @GET("products/tvods/{id}")
    fun getTvod(
        @Path("id") id: Long,
        @Query("priceStrategyId[]") priceStrategies: List<Long>? = null,
        @Query("activeWallet") activeWallet: Boolean? = false,
        @Query("current") current: Boolean? = false,
    ): Call<Tvod>

    /**
     * Same path as getVod and getVodEpisode. Only the VodSerial parsing differs, so the id must
     * belong to a serial for its fields to be filled.
     */
    @GET("products/vods/{id}")
    fun getVodSerial(@Path("id") id: Long): Call<VodSerial>

    /**
     * Same path as getVod and getVodSerial. The response is parsed as VodEpisode whatever kind of
     * product the id names.
     */
    @GET("products/vods/{id}")
    fun getVodEpisode(@Path("id") id: Long): Call<VodEpisode>

    /**
     * Retrieves vod episode digests.
     *
     * @param productIds IDs of the vod episodes
     */
    @GET("products")
    fun getVodEpisodeDigests(
        @Query("productId[]") productIds: List<Long>,
    ): Call<List<VodEpisodeDigest>>

    // Available episodes for vod serial season
    @GET("products/vods/seasons/{seasonId}/episodes")
    fun getVodEpisodes(
        @Path("seasonId") seasonId: Long,
        @Query("firstResult") firstElement: Int = 0,
        @Query("maxResults") elementsLimit: Int = 100,
    ): Call<PagedList<VodEpisode>>

    /**
     * Category.Type goes through Retrofit's string conversion for query values, which by default
     * is toString(). Renaming or overriding toString on that enum changes the value sent. A null
     * adult is omitted.
     */
    @GET("products/categories")
    fun getCategories(
        @Query("type") type: Category.Type,
        @Query("adult") adult: Boolean? = null,
    ): Call<List<Category>>

    /**
     * Gets search suggestions for a keyword
     *
     * @param keyword Keyword
     * @param adult Specifies whether to include products marked as adult
     * @param maxResults Maximum number of results
     */
    @GET("search/suggestions")
    fun searchSuggestions(
        @Query("keyword") keyword: String,
        @Query("adult") adult: Boolean? = null,
        @Query("maxResults") maxResults: Int = 10,
    ): Call<SearchSuggestions>

    /**
     * Search in products title and description
     *
     * @param keyword Keyword
     * @param type Product type
     * @param dateFilterType Aired on the date type
     * @param firstResult Index of first result
     * @param maxResults Maximum number of results
     */
    @GET("products/search")
    fun searchProducts(
        @Query("keyword") keyword: String,
        @Query("type[]") type: List<String>,
        @Query("dateFilterType") dateFilterType: String,
        @Query("firstResult") firstResult: Int,
        @Query("maxResults") maxResults: Int,
    ): Call<SearchResults>

    /**
     * Takes no parameters and lives under documents/ rather than products/, so it shares no
     * filters with the product searches.
     */
    @GET("documents/search-categories")
    fun searchTags(): Call<SearchTags>
}
