package com.belmenix.playnow.player.renderer;

import entries.EnumEntryList;

import app.callbacks2.TrackTypeMapper;

import kotlin.enums.EnumEntriesKt;

/**
 * Ordinals follow declaration order: LiveOrEpg is 0, Other is 1.
 */
public enum VideoTrackType {
    LiveOrEpg,
    Other;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final TrackTypeMapper Companion = new TrackTypeMapper();

    private VideoTrackType() {
    }
}
