/*
 * Fills an ordinal-indexed table once, when the class initializes. With HEADER at ordinal 0 and
 * VOUCHERS at ordinal 1, the result is the array {1, 2}.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher;

// Ordinal lookup table used by switches over VoucherPromotionsListAdapter$ItemType
public abstract class VoucherItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$account$account$yourcontent$voucher$VoucherPromotionsListAdapter$ItemType;

    static {
        // The length comes from values(), so a constant added later gets a slot that stays 0 until
        // it is mapped below.
        int[] iArr = new int[VoucherPromotionsListAdapter$ItemType.values().length];
        // NoSuchFieldError is caught per constant, so a constant absent at run time leaves its
        // slot at 0 and does not fail class loading.
        try {
            iArr[VoucherPromotionsListAdapter$ItemType.HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[VoucherPromotionsListAdapter$ItemType.VOUCHERS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$n7mobile$playnow$ui$account$account$yourcontent$voucher$VoucherPromotionsListAdapter$ItemType = iArr;
    }
}
