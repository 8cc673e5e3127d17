/*
 * Enumerates purchase kinds; its companion serves as the serializer by delegating to
 * BaseEnumSerializer, given UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PurchaseType.Companion::class)
enum class PurchaseType {
    FREE_LIMITED,
    WALLET,
    PAYABLE,
    UNKNOWN,
    ;

    companion object : KSerializer<PurchaseType> by BaseEnumSerializer(PurchaseType::class, UNKNOWN)
}
