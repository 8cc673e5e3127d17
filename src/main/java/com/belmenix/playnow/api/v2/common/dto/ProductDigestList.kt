/*
 * Pairs a list of product digests with a title.
 */
package com.belmenix.playnow.api.v2.common.dto

interface ProductDigestList {
    val products: List<ProductDigest>

    val title: String
}
