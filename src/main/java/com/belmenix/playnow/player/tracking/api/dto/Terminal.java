package com.belmenix.playnow.player.tracking.api.dto;

import entries.EnumEntryList;

import kotlin.enums.EnumEntriesKt;

/**
 * Ordinals follow declaration order: PC 0, PHONE 1, TABLET 2, TV 3.
 */
public enum Terminal {
    PC,
    PHONE,
    TABLET,
    TV;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    private Terminal() {
    }
}
