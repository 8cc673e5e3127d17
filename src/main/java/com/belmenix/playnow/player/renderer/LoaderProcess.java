package com.belmenix.playnow.player.renderer;

import entries.EnumEntryList;

import kotlin.enums.EnumEntriesKt;

public enum LoaderProcess {
    SKIP,
    LOADING,
    LOADING_EXCEEDED;

    /**
     * Built once from values(), in declaration order: SKIP, LOADING, LOADING_EXCEEDED.
     */
    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    private LoaderProcess() {
    }
}
