/*
 * Declares eight fixed item kinds, whose ordinals follow this declaration order.
 */
package com.belmenix.playnow.ui.account.login;

public enum AccountAdapter$ItemType {
    HEADER,
    ACCOUNT_INFO,
    JOIN_US,
    TENANT_START_INFO,
    PACKETS_EMPTY,
    EMPTY_SECTION,
    PACKETS_INTERNAL,
    PACKETS_EXTERNAL
}
