package com.belmenix.playnow.api.v2.subscriber.dto

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

/** A voucher of the subscriber: the promotion it belongs to, its discount and its expiry. The vouchers list compares them as list items (by id). */
@Serializable
data class VoucherDigest(
    override val id: Long,
    val code: String? = null,
    @SerialName("promotion") val promotionDto: Promotion,
    val discountType: DiscountType? = null,
    val discountValue: Double? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val validTill: ZonedDateTime? = null,
) : ListItem {
    /** How [discountValue] is read: a percentage of the price or an amount taken off it. */
    @Serializable
    enum class DiscountType { PERCENTAGE, AMOUNT }
}
