/*
 * Extension functions that take typed arguments (enums, PageParams, Instant) and turn them into
 * the raw strings, numbers and lists the Retrofit methods of ProductController expect. Each one
 * returns that method's Call without running it, so the caller still has to execute or enqueue it.
 * For paging, PageParams.firstElement becomes firstResult and elementsLimit becomes maxResults.
 * Sort and order are sent by their paramValue, and a null one stays null, which Retrofit leaves
 * out of the query.
 */
package com.belmenix.playnow.api.v2.product

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.VodType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import org.threeten.bp.Instant
import java.util.Locale

/**
 * Adult TVODs have no category or adult filter here. categorySlug is left null, so it is not sent,
 * and current defaults to false.
 */
fun ProductController.getAdultTvods(
    sort: SortType?,
    order: OrderType?,
    pageParams: PageParams,
    current: Boolean? = false,
) = getAdultTvods(
    sort = sort?.paramValue,
    order = order?.paramValue,
    firstResult = pageParams.firstElement,
    maxResults = pageParams.elementsLimit,
    current = current,
)

/**
 * Each VodType is sent by its enum name. A null list stays null and is omitted, while an empty
 * list maps to an empty list.
 */
fun ProductController.getAdultVods(
    categorySlug: List<String>?,
    type: List<VodType>?,
    sort: SortType?,
    order: OrderType?,
    pageParams: PageParams,
) = getAdultVods(
    categorySlug = categorySlug,
    type = type?.map { it.name },
    sort = sort?.paramValue,
    order = order?.paramValue,
    firstResult = pageParams.firstElement,
    maxResults = pageParams.elementsLimit,
)

/**
 * Unlike the adult variant, this one forwards categorySlug and adult unchanged.
 */
fun ProductController.getTvods(
    categorySlug: List<String>?,
    sort: SortType?,
    order: OrderType?,
    pageParams: PageParams,
    current: Boolean? = false,
    adult: Boolean? = null,
) = getTvods(
    categorySlug = categorySlug,
    sort = sort?.paramValue,
    order = order?.paramValue,
    firstResult = pageParams.firstElement,
    maxResults = pageParams.elementsLimit,
    current = current,
    adult = adult,
)

/**
 * Here adult has no default, so every caller must choose true, false or null. A null adult is left
 * out of the query.
 */
fun ProductController.getVods(
    categorySlug: List<String>?,
    type: List<VodType>?,
    sort: SortType?,
    order: OrderType?,
    pageParams: PageParams,
    adult: Boolean?,
) = getVods(
    categorySlug = categorySlug,
    type = type?.map { it.name },
    sort = sort?.paramValue,
    order = order?.paramValue,
    firstResult = pageParams.firstElement,
    maxResults = pageParams.elementsLimit,
    adult = adult,
)

/**
 * The set becomes a list of enum names in the set's iteration order. The date filter is sent as
 * its toString() result, not its name.
 */
fun ProductController.searchProducts(
    keyword: String,
    type: Set<SearchProductType>,
    dateFilterType: SearchDateFilterType,
    pageParams: PageParams,
) = searchProducts(
    keyword = keyword,
    type = type.map { it.name },
    dateFilterType = dateFilterType.toString(),
    firstResult = pageParams.firstElement,
    maxResults = pageParams.elementsLimit,
)

/**
 * The label's enum name is lowercased with Locale.ROOT so the path does not change with the device
 * locale. For example, an entry named ABC_DEF is sent as abc_def. firstResult and maxResults are
 * not passed, so both stay null.
 */
fun ProductController.getSections(
    sectionLabel: Section.Label,
    packetFamilies: List<String>? = null,
    priceStrategyIds: List<Long>? = null,
    firstElement: Int? = null,
    elementsLimit: Int? = null,
    adult: Boolean = false,
) = getSections(
    sectionLabel = sectionLabel.name.lowercase(Locale.ROOT),
    packetFamilies = packetFamilies,
    priceStrategyIds = priceStrategyIds,
    firstElement = firstElement,
    elementsLimit = elementsLimit,
    adult = adult,
)

/**
 * This overload does the same label conversion and also forwards firstResult and maxResults.
 */
fun ProductController.getSections(
    sectionLabel: Section.Label,
    packetFamilies: List<String>? = null,
    priceStrategyIds: List<Long>? = null,
    firstElement: Int? = null,
    elementsLimit: Int? = null,
    firstResult: Int? = null,
    maxResults: Int? = null,
    adult: Boolean = false,
) = getSections(
    sectionLabel = sectionLabel.name.lowercase(Locale.ROOT),
    packetFamilies = packetFamilies,
    priceStrategyIds = priceStrategyIds,
    firstElement = firstElement,
    elementsLimit = elementsLimit,
    firstResult = firstResult,
    maxResults = maxResults,
    adult = adult,
)

/**
 * The paging form of the sections source: [sectionFilter] are the packet families and
 * [elementOffset] the first element. The sections request has no price or refresh parameter, so
 * [minPrice], [maxPrice] and [fullRefresh] are not sent.
 */
@Suppress("UNUSED_PARAMETER")
fun ProductController.getSections(
    sectionLabel: Section.Label,
    sectionFilter: List<String>? = null,
    elementOffset: Int? = null,
    elementsLimit: Int? = null,
    minPrice: Int? = null,
    maxPrice: Int? = null,
    fullRefresh: Boolean = false,
) = getSections(
    sectionLabel = sectionLabel,
    packetFamilies = sectionFilter,
    firstElement = elementOffset,
    elementsLimit = elementsLimit,
)

/** The EPG of [liveIds] between [since] and [till]. */
fun ProductController.getEpgs(since: Instant, till: Instant, adult: Boolean?, liveIds: List<Long>?) =
    getEpgs(since, till, adult, productIds = liveIds)

/**
 * Both Instants are sent as epoch milliseconds, so Instant.ofEpochSecond(2) becomes 2000.
 */
fun ProductController.checkEpgUpdates(modifiedSince: Instant, modifiedTill: Instant, duration: Int) =
    checkEpgUpdates(modifiedSince.toEpochMilli(), modifiedTill.toEpochMilli(), duration)
