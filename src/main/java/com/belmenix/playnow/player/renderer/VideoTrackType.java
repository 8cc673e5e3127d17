package com.belmenix.playnow.player.renderer;

import entries.EnumEntryList;

import app.callbacks2.TrackTypeMapper;

import kotlin.enums.a_2;

/**
 * Ordinals follow declaration order: LiveOrEpg is 0, Other is 1.
 */
public enum VideoTrackType {
    LiveOrEpg,
    Other;

    private static final EnumEntryList $ENTRIES = a_2.a(values());
    public static final TrackTypeMapper Companion = new TrackTypeMapper();

    private VideoTrackType() {
    }
}
