/*
 * Converts a map of string keys to generic-product lists into Long keys with ProductDigest lists;
 * null input gives null.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

internal object ProductDigestsGrouper : (Map<String, List<GenericProduct>>?) -> Map<Long, List<ProductDigest>>? {
    /**
     * Example: {"42": [a, b]} becomes {42L: [a, b]}; a non-numeric key or a non-ProductDigest
     * element throws.
     */
    override fun invoke(products: Map<String, List<GenericProduct>>?) = products?.map { product ->
        Pair(product.key.toLong(), product.value.map { it as ProductDigest })
    }?.toMap()
}
