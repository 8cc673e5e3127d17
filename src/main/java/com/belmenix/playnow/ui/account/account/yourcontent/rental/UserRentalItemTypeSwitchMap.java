/*
 * Turns each item type's ordinal into a case number once, when the class initializes: HEADER
 * becomes 1, VOUCHERS 2 and RENTALS 3.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental;

// Ordinal lookup table used by switches over UserRentalAdapter$ItemType
public abstract class UserRentalItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$account$account$yourcontent$rental$UserRentalAdapter$ItemType;

    static {
        // The array is sized by values().length, so each ordinal indexes a slot. Any constant
        // without an assignment keeps 0, which a switch treats as its default.
        int[] iArr = new int[UserRentalAdapter.ItemType.values().length];
        // Each store has its own try, so a constant missing at run time skips only its entry and
        // class initialization still succeeds.
        try {
            iArr[UserRentalAdapter.ItemType.HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[UserRentalAdapter.ItemType.VOUCHERS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[UserRentalAdapter.ItemType.RENTALS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$n7mobile$playnow$ui$account$account$yourcontent$rental$UserRentalAdapter$ItemType = iArr;
    }
}
