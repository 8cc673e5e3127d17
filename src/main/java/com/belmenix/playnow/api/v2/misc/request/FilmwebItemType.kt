/*
 * Defines four serializable Filmweb item categories and a companion function that converts app
 * entity types into them, throwing IllegalArgumentException for any entity type not listed.
 */
package com.belmenix.playnow.api.v2.misc.request

import com.belmenix.playnow.api.v2.common.dto.EntityType
import kotlinx.serialization.Serializable

/**
 * Enum class for Filmweb's item type.
 */
@Serializable
enum class FilmwebItemType {
    MOVIE, SERIAL, GAME, TV_SHOW;

    companion object {
        fun fromProductType(productType: EntityType): FilmwebItemType = when (productType) {
            EntityType.VOD -> MOVIE
            EntityType.VOD_SERIAL -> SERIAL
            // Episodes are reported as SERIAL, the same as their parent series.
            EntityType.VOD_EPISODE -> SERIAL
            EntityType.LIVE -> MOVIE
            EntityType.TVOD -> MOVIE
            EntityType.EPG_ITEM -> MOVIE
            else -> throw IllegalArgumentException("Type not supported: $productType")
        }
    }
}
