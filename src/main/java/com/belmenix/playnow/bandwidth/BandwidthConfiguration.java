/*
 * Enum with three bandwidth configuration choices: RC, DEFAULT and EXPERIMENTAL.
 */
package com.belmenix.playnow.bandwidth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BandwidthConfiguration {
    RC,
    DEFAULT,
    EXPERIMENTAL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
