package com.belmenix.playnow.ui.common.purchase.packet

/*
 * The packet purchase screens' view models under the names that the Koin definitions register
 * them by. Each name is built from the same dependencies as the class it stands for.
 */

/** Buying a packet with points: the api, the user's email and the candy shop's point sources. */
typealias PacketPurchaseViewModel = ActivePacketViewModel

typealias PacketPurchaseOptionsViewModel = ActivePacketViewModel

/** Activating a packet of the tenant start offer: the remote tenant configuration and the api. */
typealias PacketPaymentViewModel = PacketActivationViewModel

typealias PacketActivationTenantStartViewModel = PacketActivationViewModel

/** Deactivating (ordering the end of) a packet through the payments api. */
typealias PacketOrderViewModel = DeactivatePacketViewModel

typealias PacketSummaryViewModel = DeactivatePacketViewModel
