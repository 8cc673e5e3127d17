package com.belmenix.playnow.player.renderer;

import entries.EnumEntryList;

import kotlin.enums.a_2;

public enum LoaderProcess {
    SKIP,
    LOADING,
    LOADING_EXCEEDED;

    /**
     * Built once from values(), in declaration order: SKIP, LOADING, LOADING_EXCEEDED.
     */
    private static final EnumEntryList $ENTRIES = a_2.a(values());

    private LoaderProcess() {
    }
}
