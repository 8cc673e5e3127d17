/*
 * Names the kinds of EPG entry; its companion serializes them through a BaseEnumSerializer built
 * with UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = EpgItemType.Companion::class)
enum class EpgItemType {
    EPG_ITEM,
    TVOD,
    TVOD_BARKER,
    TVOD_PROMO,
    PPV,
    UNKNOWN;

    companion object : KSerializer<EpgItemType> by BaseEnumSerializer(EpgItemType::class, UNKNOWN)
}
