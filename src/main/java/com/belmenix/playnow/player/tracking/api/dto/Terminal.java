/*
 * Four terminal kinds, PC, PHONE, TABLET and TV, with an EnumEntries list built from values().
 */
package com.belmenix.playnow.player.tracking.api.dto;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Terminal {
    PC,
    PHONE,
    TABLET,
    TV;

    private static final EnumEntries<Terminal> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private Terminal() {
    }
}
