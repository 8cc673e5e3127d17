package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

/**
 * Specifies sorting options.
 *
 * @property paramValue Corresponds to a string that represents the sorting parameter value.
 */
@Serializable
enum class SortType(val paramValue: String) {
  CREATED_AT("createdAt"),
  MODIFIED_AT("modifiedAt"),
  TITLE("title"),
  YEAR("year"),
  FILMWEB("filmweb");
}
