/*
 * Declares an empty final class carrying no fields or methods.
 */
package com.belmenix.playnow.ui.voucher;

public final class VoucherUtils {}
