/*
 * Maps each Payment.Status ordinal to a case number when the class initializes: ACTIVE is 1,
 * INACTIVE 2, CANCELLED 3 and UNKNOWN 4.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment;

import com.belmenix.playnow.api.v2.common.dto.Payment;

// Ordinal lookup table used by switches over Payment.Status
public abstract class PaymentStatusSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Payment$Status;

    static {
        // The array is sized by values().length, so every status has a slot. Any status not listed
        // below keeps 0, and a switch sends it to its default branch.
        int[] iArr = new int[Payment.Status.values().length];
        // Each store is guarded on its own, so a status removed from Payment.Status drops only
        // that case and the other three stay mapped.
        try {
            iArr[Payment.Status.ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Payment.Status.INACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[Payment.Status.CANCELLED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[Payment.Status.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Payment$Status = iArr;
    }
}
