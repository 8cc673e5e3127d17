/*
 * Declares PurchaseHelper as a final class with no fields or methods.
 */
package com.belmenix.playnow.ui.common.purchase;

public final class PurchaseHelper {}
