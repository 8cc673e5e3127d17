package com.belmenix.playnow.api.v2.common.dto

/** A product with an age rating. */
interface RatedProduct {
    val rating: Int?
}
