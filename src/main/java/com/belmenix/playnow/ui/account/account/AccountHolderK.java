/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.account.account;

public final class AccountHolderK {
}
