package com.belmenix.playnow.api.v2.common.dto

/** A product with posters. */
interface MovieProduct {
    val posters: Map<Image.Label, List<Image>>
}
