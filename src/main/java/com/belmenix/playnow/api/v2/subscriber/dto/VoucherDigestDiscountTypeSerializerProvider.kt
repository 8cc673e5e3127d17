/*
 * Returns VoucherDigest.DiscountType's generated serializer on each invoke, unchecked-cast to
 * KSerializer<Any>.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.KSerializer

@Suppress("ClassName")
private class VoucherDigestDiscountTypeSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = VoucherDigest.DiscountType.serializer() as KSerializer<Any>
}
