/*
 * Sort options; paramValue holds the camelCase form of each option.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class BookmarkSortType(val paramValue: String) {
    MODIFIED_AT("modifiedAt"),
    CREATED_AT("createdAt")
}
