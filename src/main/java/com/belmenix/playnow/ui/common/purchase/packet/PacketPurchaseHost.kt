package com.belmenix.playnow.ui.common.purchase.packet

import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** The activity that opens the purchase dialog of a product. */
interface PacketPurchaseHost {
    fun purchaseProduct(productDigest: ProductDigest)
}
