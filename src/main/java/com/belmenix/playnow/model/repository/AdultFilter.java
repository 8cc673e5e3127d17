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
    /**
     * UNKNOWN is an ordinary constant, not null, and reordering the constants changes their
     * ordinals.
     */
    UNKNOWN;

    private static final J9.a_2 $ENTRIES =
            kotlin.enums.a_2.a(values());

    public static final Companion Companion = new Companion();

    // Companion class for serializer
    public static final class Companion {
        /**
         * Returns the same serializer that the annotation names.
         */
        public final KSerializer<AdultFilter> serializer() {
            return AdultFilterSerializer.INSTANCE;
        }
    }
}
