/*
 * Builds the main screen's item list from six combined values, casting each to its expected type
 * and picking the conditional items from the subscriber's billing type and tenant. The output
 * order is fixed: packets, candy banner, characters, user packets, packet section or promo, then
 * license info, with nulls dropped.
 */
package com.belmenix.playnow.ui.main.main

import app.cache.holder.DeviceConfig
import app.extensions.toItems
import app.functions.PlayNowFunction6
import app.items.CandyBannerItem
import app.items.CharactersItem
import app.items.PacketSectionItem
import app.items.UpcInfoItem
import app.items.UpcPromoItem
import app.catalog.items.UserPacket
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

class MainItemsCombiner(
    private val viewModel: MainViewModel
) : PlayNowFunction6<Any?, Any?, Any?, Any?, Any?, Any?, Any?> {
    /**
     * Each cast throws ClassCastException if a value has the wrong outer type; a null t2 becomes
     * an empty list.
     */
    override fun combine(t0: Any?, t1: Any?, t2: Any?, t3: Any?, t4: Any?, t5: Any?): Any? {
        val packetItems = t0 as List<Any?>?
        val characterSectionItems = t1 as CharactersItem?
        val userPacketItems = t2 as List<Any?>? ?: emptyList()
        val pagedItems = t3 as List<UserPacket>?
        val candyBannerItems = t4 as CandyBannerItem?
        val tenantUpcInfo = t5 as UpcInfoItem?

        val mayBePacketSection = if (pagedItems != null && pagedItems.isNotEmpty()) {
            PacketSectionItem(pagedItems)
        } else {
            // With no paged packets, only a UPC subscriber whose tenant is not "START" gets a
            // promo; a null subscriber gets nothing here.
            val subscriber = viewModel.subscriber.value
            if (subscriber?.playBillingType == Subscriber.PlayBillingType.UPC) {
                if (subscriber?.tenant != "START")
                    UpcPromoItem()
                else
                    null
            } else {
                null
            }
        }

        val packets = packetItems ?: emptyList()
        // A null subscriber fails both checks, so it still gets tenantUpcInfo; UPC or "START"
        // subscribers never do.
        val licenseInfo =
            if (viewModel.subscriber.value?.playBillingType == Subscriber.PlayBillingType.UPC) {
                null
            } else {
                if (viewModel.subscriber.value?.tenant == "START")
                    null
                else
                    tenantUpcInfo
            }

        // The candy banner check reads playNowApi.currentSubscriber, a different source from
        // viewModel.subscriber.value used above.
        return (
            packets +
                (if (viewModel.playNowApi.currentSubscriber?.playBillingType == Subscriber.PlayBillingType.POINTS)
                    candyBannerItems.toItems()
                else
                    emptyList()) +
                (if (DeviceConfig.isTablet) characterSectionItems.toItems() else emptyList()) +
                userPacketItems +
                mayBePacketSection +
                licenseInfo
            ).filterNotNull()
    }
}
