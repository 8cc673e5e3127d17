/*
 * Enumerates three result values, OK, INVALID and NOT_SET_YET, with a Kotlin EnumEntries list
 * built once.
 */
package com.belmenix.playnow.api.pin;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PinVerificationResult {
    OK, INVALID, NOT_SET_YET;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
