/*
 * Holds a name with its text fragments, which default to empty.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class HighlightedFields(
    val name: String? = null,
    val fragments: List<String>? = listOf()
)
