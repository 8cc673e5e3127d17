/*
 * Maps AutoPlay constants' ordinals to case numbers 1 through 4, for NONE, NORMAL, FROM_START and
 * TRAILER, so code can branch on an AutoPlay value by indexing this array.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod;

import com.belmenix.playnow.ui.common.AutoPlay;

public abstract class EpisodeVodAutoPlayMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$common$AutoPlay;

    static {
        // Slots for constants not listed, or missing at run time and caught as NoSuchFieldError,
        // keep the default 0.
        int[] ordinals = new int[AutoPlay.values().length];
        try {
            ordinals[AutoPlay.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AutoPlay.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AutoPlay.FROM_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AutoPlay.TRAILER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$common$AutoPlay = ordinals;
    }
}
