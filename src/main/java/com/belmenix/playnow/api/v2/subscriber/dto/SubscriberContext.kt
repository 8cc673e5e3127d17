/*
 * Holds a subscriber's entitlements, personal lists and counters as a serializable value and
 * answers access questions against them. Each hasAccessTo overload reduces its argument to an
 * entity id and looks that id up in availableProductIds. Past EPG access is decided separately, by
 * live id, against liveWithBackwardsEpgIds. Packet activation also requires
 * packetPurchaseAvailable, and recording checks are delegated to the digest with a supplied
 * AvailabilityChecker.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.Live
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys absent from the input decode to empty lists, zero counts,
 * false flags or null; favourites is read from the key named in SerialName, not from its property
 * name.
 */
@Serializable
data class SubscriberContext(
    val subscriberId: Long? = null,
    val packetIds: List<Long> = emptyList(),
    val priceStrategyIds: List<Long> = emptyList(),
    val packetFamilies: List<String> = emptyList(),
    val availableProductIds: List<Long> = emptyList(),
    val liveWithCatchUpIds: List<Long> = emptyList(),
    val liveWithBackwardsEpgIds: List<Long> = emptyList(),
    val hasNpvr: Boolean = false,
    val promotions: List<Promotion> = emptyList(),
    @SerialName("favourties")
    val favourites: List<ProductDigest> = emptyList(),
    val reminders: List<ProductDigest> = emptyList(),
    val recordings: List<ProductDigest> = emptyList(),
    val tvodsCount: Long = 0,
    val favouritesCount: Long = 0,
    val remindersCount: Long = 0,
    val recordingsCount: Long = 0,
    val packetPurchaseAvailable: Boolean = false,
    val activeWallet: Boolean = false,
    val tenant: String? = null,
    val playBillingType: Subscriber.PlayBillingType? = null
) {

    fun hasAccessToPastEpgItem(epgItem: EpgItem): Boolean = hasAccessToPastEpgItem(epgItem.liveId)

    /**
     * A null liveId gives false, since the list holds only non-null ids; for example, with ids [3,
     * 7], liveId 7 gives true.
     */
    fun hasAccessToPastEpgItem(liveId: Long?): Boolean = liveWithBackwardsEpgIds.contains(liveId)

    fun hasAccessTo(live: Live): Boolean = hasAccessToEntity(live)

    fun hasAccessTo(tvod: Tvod): Boolean = hasAccessToEntity(tvod)

    fun hasAccessTo(tvod: TvodDigest): Boolean = hasAccessToEntity(tvod)

    /**
     * The check uses the wrapped live's entity id, not the digest itself.
     */
    fun hasAccessTo(live: SpecLiveDigest): Boolean = hasAccessToEntity(live.live)

    fun hasAccessTo(live: LiveDigest): Boolean = hasAccessToEntity(live)

    fun hasAccessTo(packet: PacketDigest): Boolean = hasAccessToEntity(packet)

    private fun hasAccessToEntity(entity: Entity) = hasAccessToProduct(entity.entityId)

    /**
     * This is a linear search of the list.
     */
    fun hasAccessToProduct(productId: Long): Boolean =
        availableProductIds.contains(productId)

    /**
     * The result depends only on the digest and the checker; no field of this context is read.
     */
    fun canRecord(live: SpecLiveDigest, contextual: AvailabilityChecker): Boolean =
        live.checkNpvrAvailable(contextual)

    fun canRecord(live: LiveDigest, contextual: AvailabilityChecker): Boolean =
        live.checkNpvrAvailable(contextual)

    fun canActivateOrDeactivate(packet: PacketDigest): Boolean =
        packetPurchaseAvailable && hasAccessTo(packet)

    /**
     * This applies the same rule as canActivateOrDeactivate, taking a raw id instead of a digest.
     */
    fun canActivateOrDeactivatePacket(packetId: Long): Boolean =
        packetPurchaseAvailable && hasAccessToProduct(packetId)
}
