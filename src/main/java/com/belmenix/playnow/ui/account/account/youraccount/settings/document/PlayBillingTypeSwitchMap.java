/*
 * Builds an ordinal-indexed table when the class initializes, and only UPC is mapped, to case 1.
 * Every other billing type keeps the default 0, which a switch treats as matching no listed case.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document;

import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber;

// Ordinal lookup table used by switches over Subscriber.PlayBillingType
public abstract class PlayBillingTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$subscriber$dto$Subscriber$PlayBillingType;

    static {
        int[] iArr = new int[Subscriber.PlayBillingType.values().length];
        try {
            iArr[Subscriber.PlayBillingType.UPC.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$n7mobile$playnow$api$v2$subscriber$dto$Subscriber$PlayBillingType = iArr;
    }
}
