/*
 * Declares two voucher-list item kinds, HEADER then VOUCHERS; that declaration order gives them
 * ordinals 0 and 1.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum VoucherPromotionsListAdapter$ItemType {
    HEADER,
    VOUCHERS;

    // Kotlin-style entries list backing the enum's constants
    private static final EnumEntries<VoucherPromotionsListAdapter$ItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The constructor takes no arguments, so the constants carry no data.
     */
    VoucherPromotionsListAdapter$ItemType() {
    }
}
