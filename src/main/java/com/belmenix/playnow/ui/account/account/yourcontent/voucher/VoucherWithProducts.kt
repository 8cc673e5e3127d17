/*
 * Pairs one voucher with its product list under a single id. This is the row item that the voucher
 * promotions adapter diffs and binds.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import app.list2.ListItem

data class VoucherWithProducts(
    override val id: Long,
    val voucher: VoucherDigest,
    val products: List<ProductDigest>
) : ListItem {

    companion object

}
