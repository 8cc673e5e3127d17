/*
 * Empty final class with no fields, methods or state, so it carries no behavior.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment;

public final class PaymentDetailsStub {
}
