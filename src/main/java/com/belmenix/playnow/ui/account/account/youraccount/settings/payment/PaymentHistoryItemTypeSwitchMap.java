/*
 * Builds a table once, when the class initializes, that turns each item type's ordinal into a case
 * number: HEADER becomes 1 and PAYMENT_HISTORY becomes 2.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment;

// Ordinal lookup table used by switches over PaymentHistoryAdapter$ItemType
public abstract class PaymentHistoryItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$account$account$youraccount$settings$payment$PaymentHistoryAdapter$ItemType;

    static {
        // The array is sized by values().length, so every ordinal has a slot. A slot with no
        // assignment stays 0.
        int[] iArr = new int[PaymentHistoryAdapter.ItemType.values().length];
        // NoSuchFieldError is caught per constant, so a constant missing at run time skips only
        // its own entry.
        try {
            iArr[PaymentHistoryAdapter.ItemType.HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PaymentHistoryAdapter.ItemType.PAYMENT_HISTORY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$n7mobile$playnow$ui$account$account$youraccount$settings$payment$PaymentHistoryAdapter$ItemType = iArr;
    }
}
