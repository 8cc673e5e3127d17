/*
 * Two adapter kinds, INTERNET and DVB, with an EnumEntries list built from values() in declaration
 * order.
 */
package com.belmenix.playnow.player.renderer.npaw;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NPAWHelper$AdapterType {
    INTERNET,
    DVB;

    private static final EnumEntries<NPAWHelper$AdapterType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private NPAWHelper$AdapterType() {
    }
}
