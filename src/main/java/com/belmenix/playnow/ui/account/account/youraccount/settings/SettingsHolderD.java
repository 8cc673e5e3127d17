/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings;

public final class SettingsHolderD {
}
