/*
 * Declares two payment-history item kinds, HEADER then PAYMENT_HISTORY; that declaration order
 * gives them ordinals 0 and 1.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum PaymentHistoryAdapter$ItemType {
    HEADER,
    PAYMENT_HISTORY;

    // Kotlin-style entries list backing the enum's constants
    private static final EnumEntries<PaymentHistoryAdapter$ItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The constructor takes no arguments, so the constants carry no data.
     */
    PaymentHistoryAdapter$ItemType() {
    }
}
