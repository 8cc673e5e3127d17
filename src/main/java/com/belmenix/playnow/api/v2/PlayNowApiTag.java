package com.belmenix.playnow.api.v2;

import entries.EnumEntryList;

import kotlin.enums.EnumEntriesKt;

public enum PlayNowApiTag {
    /**
     * Single constant, so getEntries always holds exactly one element.
     */
    NO_AGE_RATING;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
