/*
 * Declares an empty final class with no fields, methods or constants.
 */
package com.belmenix.playnow.ui.account;

public final class AccountConstants {
}
