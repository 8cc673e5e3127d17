package com.belmenix.playnow.api.purchase;

import entries.EnumEntryList;

import kotlin.enums.EnumEntriesKt;

public enum BillingPeriod {
    YEAR, MONTH;

    /**
     * Built once; getEntries lists YEAR before MONTH, in declaration order.
     */
    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
