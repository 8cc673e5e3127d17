/*
 * Names the text settings read from remote config, each by the key string it is stored under. All
 * three constants report the same default through the base interface.
 */
package com.belmenix.playnow.model.repository.remoteconfig;

import remoteconfig.StringRemoteKeyBase;

import kotlin.enums.EnumEntriesKt;

public enum StringRemoteKey implements StringRemoteKeyBase {
    OMNIBUS_CONTENTS("omnibus_contents"),
    PLAY_WEBSITE_LINK("android_play_website_link"),
    REFERER("android_referer");

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String key;
    /**
     * Empty until the remote config gives a value.
     */
    private final String defaultValue = "";

    /**
     * The three key strings are distinct, so each constant looks up a value of its own.
     */
    StringRemoteKey(String key) {
        this.key = key;
    }

    @Override
    public final String getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
