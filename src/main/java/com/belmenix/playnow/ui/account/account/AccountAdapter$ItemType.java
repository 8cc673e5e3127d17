/*
 * Enumerates thirteen item-type constants; $ENTRIES is built once from values(), so getEntries
 * returns them in declaration order as one shared list.
 */
package com.belmenix.playnow.ui.account.account;

public enum AccountAdapter$ItemType {
    YOUR_ACCOUNT,
    YOUR_CONTENT,
    CANDY_SHOP,
    JOIN_US,
    TENANT_START_INFO,
    TENANT_UPC_INFO,
    PACKETS_EMPTY,
    EMPTY_SECTION,
    PACKETS_INTERNAL,
    PACKETS_EXTERNAL,
    PACKETS_BOTH_ERROR,
    PACKETS_INTERNAL_ERROR,
    PACKETS_EXTERNAL_ERROR;

    private static final kotlin.enums.EnumEntries<AccountAdapter$ItemType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<AccountAdapter$ItemType> getEntries() {
        return $ENTRIES;
    }
}
