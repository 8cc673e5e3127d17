/*
 * Declares five tab constants and keeps their entries in a private, cached EnumEntries list.
 */
package com.belmenix.playnow.ui.tabs;

import kotlin.enums.EnumEntries;

public enum Tab {
    MAIN,
    TV,
    VIDEO,
    ACCOUNT,
    SEARCH;

    private static final EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
