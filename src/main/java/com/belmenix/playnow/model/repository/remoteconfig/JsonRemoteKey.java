package com.belmenix.playnow.model.repository.remoteconfig;

import remoteconfig.JsonRemoteKeyBase;

import kotlin.enums.EnumEntriesKt;

/**
 * Each constant carries its fixed remote config key, returned by getKey.
 */
public enum JsonRemoteKey implements JsonRemoteKeyBase {

    PACKET_ACTIVATION_TENANT_START_KEY("android_packet_activation_tenant_start"),
    START_TENANT_KEY("android_start_tenant_default"),
    PROFILES_FEATURE("profiles_feature_enabled"),
    DASH_CORRECTIONS("box_dash_corrections"),
    BANDWIDTH_METER("box_bandwidth_meter");

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Set once per constant. For example, PROFILES_FEATURE.getKey() returns
     * "profiles_feature_enabled".
     */
    private final String key;

    JsonRemoteKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
