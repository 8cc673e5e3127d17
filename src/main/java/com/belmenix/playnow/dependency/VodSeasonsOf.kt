/*
 * Extracts the seasons from product details when they are a VodSerial; null or any other details
 * type gives null.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import com.belmenix.playnow.api.v2.common.dto.VodSerial

internal object VodSeasonsOf : (ProductDetails?) -> List<VodSeason>? {
    override fun invoke(productDetails: ProductDetails?) =
        (productDetails as? VodSerial)?.seasons
}
