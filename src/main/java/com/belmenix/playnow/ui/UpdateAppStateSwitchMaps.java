/*
 * Two int tables indexed by enum ordinal and filled at class initialization. UpdateAppState maps
 * ASK_UPDATE to 1 and FORCE_UPDATE to 2. EntityType maps LIVE to 1, EPG_ITEM to 2, TVOD to 3, VOD
 * to 4, VOD_SERIAL to 5 and VOD_EPISODE to 6. Every other constant stays 0.
 */
package com.belmenix.playnow.ui;

import com.belmenix.playnow.api.v2.common.dto.EntityType;
import com.belmenix.playnow.ui.update.UpdateAppState;

public abstract class UpdateAppStateSwitchMaps {

    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$update$UpdateAppState;
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType;

    static {
        int[] updateStates = new int[UpdateAppState.values().length];
        // A NoSuchFieldError for an absent constant is swallowed, leaving that slot at 0 without
        // stopping initialization.
        try {
            updateStates[UpdateAppState.ASK_UPDATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateStates[UpdateAppState.FORCE_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$update$UpdateAppState = updateStates;
        // Unlike in ApiErrorSwitchMaps, TVOD takes 3 here and pushes VOD to 4, so the two
        // EntityType tables cannot be swapped.
        int[] entityTypes = new int[EntityType.values().length];
        try {
            entityTypes[EntityType.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.EPG_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.TVOD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD_SERIAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD_EPISODE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType = entityTypes;
    }
}
