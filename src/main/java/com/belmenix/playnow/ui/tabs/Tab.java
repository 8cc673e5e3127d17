package com.belmenix.playnow.ui.tabs;

import entries.EnumEntryList;

public enum Tab {
    MAIN,
    TV,
    VIDEO,
    ACCOUNT,
    SEARCH;

    /**
     * ENTRIES follows declaration order: MAIN, TV, VIDEO, ACCOUNT, SEARCH.
     */
    private static final EnumEntryList ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
