/*
 * Names the on/off settings read from remote config, each by the key string it is stored under.
 * Every constant shares the same false default.
 */
package com.belmenix.playnow.model.repository.remoteconfig;

import remoteconfig.RemoteKey;

import kotlin.enums.EnumEntriesKt;

public enum BooleanRemoteKey implements RemoteKey {
    DAI_VISIBILITY("android_dai_visibility"),
    FAVOURITE_CHANNELS_ENABLED("favourite_channels_enabled"),
    FORCE_CDN_REDIRECT("android_force_cdn_redirect"),
    NPAW_ENABLED("android_npaw_enabled"),
    SECTION_HBO_VISIBILITY("android_section_hbo_visibility"),
    WIDEVINE_L3_SECURITY_MODE("android_widevine_l3_security_mode");

    /**
     * Built once from values() in declaration order, backing the Kotlin entries list of this enum.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String key;
    /**
     * Every flag is off until the remote config turns it on.
     */
    private final boolean defaultValue = false;

    /**
     * The key is fixed per constant, and no two constants above share one.
     */
    BooleanRemoteKey(String key) {
        this.key = key;
    }

    public final boolean getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
