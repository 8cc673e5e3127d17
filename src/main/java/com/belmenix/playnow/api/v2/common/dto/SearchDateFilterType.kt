/*
 * Serializable choices for limiting a search by date, encoded by constant name.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class SearchDateFilterType {
    FUTURE,
    PAST,
    ALL_TIME
}
