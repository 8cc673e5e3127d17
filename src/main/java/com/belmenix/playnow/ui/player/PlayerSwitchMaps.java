/*
 * Maps Video.Type ordinals to case numbers 1 to 3 for LIVE, EPG_ITEM and TRAILER, filled once at
 * class initialisation.
 */
package com.belmenix.playnow.ui.player;

import com.belmenix.playnow.api.v2.common.dto.Video;

// Ordinal lookup table used by switches over Video.Type.
public abstract class PlayerSwitchMaps {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Video$Type;

    static {
        // Sized from values().length, so any other Video.Type constant stays 0 and matches no
        // numbered case.
        int[] videoTypes = new int[Video.Type.values().length];
        try {
            videoTypes[Video.Type.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            videoTypes[Video.Type.EPG_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            videoTypes[Video.Type.TRAILER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Video$Type = videoTypes;
    }
}
