package com.belmenix.playnow.model.tag

import kotlinx.serialization.Serializable

/** The search screen's tag chips, as the "search-categories" document's JSON content lists them. */
@Serializable
data class Tags(val tags: List<Tag>? = null) {

    @Serializable
    data class Tag(val name: String)
}
