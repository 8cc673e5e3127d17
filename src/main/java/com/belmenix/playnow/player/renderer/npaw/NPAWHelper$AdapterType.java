package com.belmenix.playnow.player.renderer.npaw;

import entries.EnumEntryList;

import kotlin.enums.a_2;

/**
 * Ordinals follow declaration order: INTERNET is 0, DVB is 1.
 */
public enum NPAWHelper$AdapterType {
    INTERNET,
    DVB;

    private static final EnumEntryList $ENTRIES = a_2.a(values());

    private NPAWHelper$AdapterType() {
    }
}
