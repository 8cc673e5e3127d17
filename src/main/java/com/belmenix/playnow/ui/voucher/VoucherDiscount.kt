package com.belmenix.playnow.ui.voucher

import android.content.Context
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest.DiscountType
import java.text.DecimalFormat

/** The label of a voucher's kind of discount; empty when the voucher gives none. */
fun Context.getDiscountType(type: DiscountType?): String = when (type) {
    DiscountType.PERCENTAGE -> getString(R.string.voucher_discount_percentage)
    DiscountType.AMOUNT -> getString(R.string.voucher_discount_amount)
    null -> ""
}

/** The discount as shown on a voucher: a percentage or an amount off the price; empty without a value. */
fun Context.getDiscountValue(type: DiscountType?, value: Double?): String {
    if (value == null) return ""
    val number = DecimalFormat("0.##").format(value)
    return if (type == DiscountType.PERCENTAGE) getString(R.string.voucher_discount_percentage_value, number)
    else getString(R.string.voucher_discount_amount_value, number)
}
