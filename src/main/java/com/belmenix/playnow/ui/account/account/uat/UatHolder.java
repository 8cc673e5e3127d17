/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.account.account.uat;

public final class UatHolder {
}
