/*
 * Package-private enum with two item types, HEADER and DEVICES, plus their entries list.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.device;

enum DeviceAdapter$ItemType {
    HEADER,
    DEVICES;

    private static final kotlin.enums.EnumEntries<DeviceAdapter$ItemType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
