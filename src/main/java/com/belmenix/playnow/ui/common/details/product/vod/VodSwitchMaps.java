/*
 * Builds lookup arrays at class load that turn EntityType and AutoPlay ordinals into case numbers
 * starting at 1. Each array has one slot per enum constant, and any slot never assigned stays 0.
 */
package com.belmenix.playnow.ui.common.details.product.vod;

import com.belmenix.playnow.api.v2.common.dto.EntityType;
import com.belmenix.playnow.ui.common.AutoPlay;

// Ordinal lookup tables used by switches over EntityType and AutoPlay.
public abstract class VodSwitchMaps {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType;
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$common$AutoPlay;

    static {
        // Only VOD_SERIAL receives a number here, so every other EntityType ordinal reads 0 from
        // this table.
        int[] entityTypes = new int[EntityType.values().length];
        try {
            entityTypes[EntityType.VOD_SERIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType = entityTypes;
        // AutoPlay cases run from NONE as 1 through TRAILER as 4, in the order assigned below.
        int[] autoPlays = new int[AutoPlay.values().length];
        try {
            autoPlays[AutoPlay.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            autoPlays[AutoPlay.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            autoPlays[AutoPlay.FROM_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            autoPlays[AutoPlay.TRAILER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$common$AutoPlay = autoPlays;
    }
}
