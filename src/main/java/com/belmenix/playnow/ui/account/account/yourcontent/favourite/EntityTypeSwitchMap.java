/*
 * Records LIVE as case 1 and VOD_SERIAL as case 2 in an ordinal-indexed table when the class
 * initializes. Every other entity type's slot stays 0.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite;

import com.belmenix.playnow.api.v2.common.dto.EntityType;

// Ordinal lookup table used by switches over EntityType
public abstract class EntityTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType;

    static {
        int[] iArr = new int[EntityType.values().length];
        // Because NoSuchFieldError is caught here, a constant missing at run time only skips its
        // own entry.
        try {
            iArr[EntityType.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[EntityType.VOD_SERIAL.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType = iArr;
    }
}
