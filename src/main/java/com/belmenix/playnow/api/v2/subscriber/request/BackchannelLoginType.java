/*
 * Two backchannel login kinds, LOGIN and PAYMENT, with a Kotlin EnumEntries list built once and
 * returned by getEntries().
 */
package com.belmenix.playnow.api.v2.subscriber.request;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BackchannelLoginType {
    LOGIN,
    PAYMENT;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
