/*
 * Holds search suggestions grouped by kind, mapped to upper-case JSON keys through
 * kotlinx.serialization.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty, so decoding a payload that lacks a key still succeeds.
 */
@Serializable
data class SearchSuggestions(
    @SerialName("TITLES")
    var titles: List<String> = emptyList(),
    @SerialName("ACTORS")
    var actors: List<String> = emptyList(),
    @SerialName("SCRIPTWRITERS")
    var scriptwriters: List<String> = emptyList(),
    @SerialName("CATEGORIES")
    var categories: List<String> = emptyList(),
    @SerialName("DIRECTORS")
    var directors: List<String> = emptyList(),
)
