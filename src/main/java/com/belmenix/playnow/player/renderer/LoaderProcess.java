/*
 * Three loader states, SKIP, LOADING and LOADING_EXCEEDED, with an EnumEntries list built from
 * values().
 */
package com.belmenix.playnow.player.renderer;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LoaderProcess {
    SKIP,
    LOADING,
    LOADING_EXCEEDED;

    private static final EnumEntries<LoaderProcess> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private LoaderProcess() {
    }
}
