/*
 * Decodes product kinds by their constant names; with no custom serializer, an unknown name fails
 * to decode.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class ProductType {

    VOD,
    VOD_EPISODE,
    VOD_SERIAL,
    LIVE,
    EPG_ITEM,
    PACKET,
    SECTION,
    BANNER,
    TVOD
}
