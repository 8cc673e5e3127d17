/*
 * Holds optional strings for one tutorial item, serializable with kotlinx.serialization; any field
 * missing from the input decodes as null.
 */
package com.belmenix.playnow.model.candy

import kotlinx.serialization.Serializable

@Serializable
data class TutorialItemData(
    val title: String? = null,
    val content1: String? = null,
    val content2: String? = null,
    val highlightContent: String? = null,
    val image: String? = null,
    val imageKids: String? = null,
    val button: String? = null,
)
