/*
 * Serializable search product kinds, whose names match the SearchResults JSON keys.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class SearchProductType {
    TVOD,
    VOD,
    EPG_ITEM
}
