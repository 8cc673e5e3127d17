/*
 * Declares two item kinds, HEADER then DOCUMENTS; that declaration order gives them ordinals 0 and
 * 1.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum DocumentAdapter$ItemType {
    HEADER,
    DOCUMENTS;

    // Kotlin-style entries list backing the enum's constants
    private static final EnumEntries<DocumentAdapter$ItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The constructor takes no arguments, so the constants carry no data.
     */
    DocumentAdapter$ItemType() {
    }
}
