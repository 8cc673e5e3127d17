/*
 * Holds search hits as one paged list of ProductDigest per product type, under the JSON keys VOD,
 * TVOD and EPG_ITEM.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the input decodes to PagedList.empty().
 */
@Serializable
data class SearchResults(
    @SerialName("VOD")
    var vod: PagedList<ProductDigest> = PagedList.empty(),
    @SerialName("TVOD")
    var tvod: PagedList<ProductDigest> = PagedList.empty(),
    @SerialName("EPG_ITEM")
    var epgs: PagedList<ProductDigest> = PagedList.empty()
)
