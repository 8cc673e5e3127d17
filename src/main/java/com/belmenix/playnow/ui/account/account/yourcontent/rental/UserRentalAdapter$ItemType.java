/*
 * Declares three item kinds, HEADER, VOUCHERS and RENTALS, whose declaration order gives them
 * ordinals 0, 1 and 2.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum UserRentalAdapter$ItemType {
    HEADER,
    VOUCHERS,
    RENTALS;

    // Kotlin-style entries list backing the enum's constants
    private static final EnumEntries<UserRentalAdapter$ItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    UserRentalAdapter$ItemType() {
    }
}
