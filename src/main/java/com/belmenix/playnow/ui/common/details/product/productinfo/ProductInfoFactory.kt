/*
 * Builds a ProductInfoFragment and sets the product id and type on it before it is handed out.
 */
package com.belmenix.playnow.ui.common.details.product.productinfo

import com.belmenix.playnow.api.v2.common.dto.EntityType

object ProductInfoFactory {

    @JvmStatic
    fun create(productId: Long, productType: EntityType): ProductInfoFragment = ProductInfoFragment().apply {
        this.productType = productType
        this.productId = productId
    }
}
