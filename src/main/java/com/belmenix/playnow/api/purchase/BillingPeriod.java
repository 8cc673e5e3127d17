/*
 * Enumerates two billing periods, YEAR and MONTH, with a Kotlin EnumEntries list built once from
 * values().
 */
package com.belmenix.playnow.api.purchase;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum BillingPeriod {
    YEAR, MONTH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
