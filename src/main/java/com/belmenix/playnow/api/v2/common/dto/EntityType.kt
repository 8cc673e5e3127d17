/*
 * Lists the kinds of entity an item can be. The companion object is the enum's serializer and
 * forwards every KSerializer call to a BaseEnumSerializer built with UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = EntityType.Companion::class)
enum class EntityType {
    BANNER,
    EPG_ITEM,
    EPG_ITEM_INGEST,
    LIVE,
    LIVE_INGEST,
    PACKET,
    PRICE_STRATEGY,
    SECTION,
    SPECIAL,
    TVOD,
    TVOD_INGEST,
    VOD,
    VOD_INGEST,
    VOD_SERIAL,
    VOD_EPISODE,
    ICON,
    EPISODE_PURCHASE,
    VOD_PURCHASE,
    EPISODE_RECORDING,
    STANDALONE_RECORDING,
    SEASON_RECORDING,
    UNKNOWN;

    companion object : KSerializer<EntityType> by BaseEnumSerializer(EntityType::class, UNKNOWN)
}
