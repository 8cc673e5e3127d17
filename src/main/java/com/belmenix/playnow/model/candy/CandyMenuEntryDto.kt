/*
 * Holds one candy menu entry as serializable data; every field is an optional string defaulting to
 * null, so missing keys still decode.
 */
package com.belmenix.playnow.model.candy

import kotlinx.serialization.Serializable

@Serializable data class CandyMenuEntryDto(
    val title: String? = null,
    val subtitleCollapsed: String? = null,
    val subtitleExpanded: String? = null,
    val descriptionExpanded: String? = null,
    val image: String? = null,
    val button1: String? = null,
    val button2: String? = null,
    val backgroundColor: String? = null,
)
