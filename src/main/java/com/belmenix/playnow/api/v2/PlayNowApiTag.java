/*
 * Single-constant enum, NO_AGE_RATING, with a Kotlin EnumEntries list built once from values().
 */
package com.belmenix.playnow.api.v2;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlayNowApiTag {
    NO_AGE_RATING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
