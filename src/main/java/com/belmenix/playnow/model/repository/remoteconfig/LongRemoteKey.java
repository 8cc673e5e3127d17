package com.belmenix.playnow.model.repository.remoteconfig;

import remoteconfig.LongRemoteKeyBase;

import kotlin.enums.EnumEntriesKt;

/**
 * Two remote long keys, each paired with its config key name. Both constants return the same
 * default value.
 */
public enum LongRemoteKey implements LongRemoteKeyBase {
    MIN_APP_VERSION("android_min_app_version"),
    RECOMMENDED_APP_VERSION("android_recommended_app_version");

    private final String key;
    /**
     * This is an instance field with a fixed initializer, so both constants report 206011 from
     * getDefaultValue.
     */
    private final long defaultValue = 206011L;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Only the key varies between constants. The default value is not a constructor parameter.
     */
    LongRemoteKey(String key) {
        this.key = key;
    }

    @Override
    public final long getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
