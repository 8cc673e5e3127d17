/*
 * Enum with a single constant, IO_EXECUTOR, plus its Kotlin entries list.
 */
package com.belmenix.playnow.bandwidth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommonDependencies {
    IO_EXECUTOR;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
