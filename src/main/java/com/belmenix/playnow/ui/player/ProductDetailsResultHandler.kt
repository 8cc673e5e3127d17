/*
 * Converts a nullable product details result into a non-null one before invoking the callback.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.ProductDetails

internal class ProductDetailsResultHandler(
    private val productDigest: Product,
    private val callback: (Result<ProductDetails>) -> Unit,
) : (Result<ProductDetails?>) -> Unit {

    override operator fun invoke(result: Result<ProductDetails?>) = handleProductDetailsResult(result)

    /**
     * A failed fetch and a null success both become a failure whose message names the product id
     * and type, and any fetch error is kept as its cause.
     */
    private fun handleProductDetailsResult(result: Result<ProductDetails?>) {
        (result.getOrNull()?.let { Result.success(it) } ?: Result.failure(
            RuntimeException("Could not fetch product details for id:${productDigest.id} type:${productDigest.type}", result.exceptionOrNull())
        )).also {
            callback(it)
        }
    }
}
