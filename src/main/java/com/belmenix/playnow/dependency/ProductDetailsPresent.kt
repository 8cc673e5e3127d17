/*
 * Predicate that is true only for non-null product details, used to filter data-source output.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.ProductDetails

internal object ProductDetailsPresent : (ProductDetails?) -> Boolean {
    override fun invoke(productDetails: ProductDetails?) = productDetails != null
}
