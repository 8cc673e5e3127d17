/*
 * Serializable search tag; all four fields lack defaults, so each must appear when decoding.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class SearchTags(
    var id: Int,
    var active: Boolean,
    var title: String,
    var content: String,
)
