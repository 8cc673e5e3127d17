package com.belmenix.playnow.player.renderer.npaw;

import entries.EnumEntryList;

import kotlin.enums.EnumEntriesKt;

/**
 * Ordinals follow declaration order: INTERNET is 0, DVB is 1.
 */
public enum NPAWHelper$AdapterType {
    INTERNET,
    DVB;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    private NPAWHelper$AdapterType() {
    }
}
