/*
 * Four filter values whose serialization goes through AdultFilterSerializer rather than a
 * generated serializer. The companion's serializer method returns that serializer's shared
 * instance.
 */
package com.belmenix.playnow.model.repository;

import app.datasource2.AdultFilterSerializer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

// Enum class with serialization
@Serializable(with = AdultFilterSerializer.class)
public enum AdultFilter {

    NON_ADULT,
    ONLY_ADULT,
    ALL,
    UNKNOWN;

    /**
     * Built from values() when the enum initializes, giving a read-only list of all four constants
     * in declaration order.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES =
            kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    // Companion class for serializer
    public static final class Companion {
        public final KSerializer<AdultFilter> serializer() {
            return AdultFilterSerializer.INSTANCE;
        }
    }
}
