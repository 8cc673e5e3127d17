package com.belmenix.playnow.ui.common.purchase

/**
 * Sent to the error reporter when the backend has confirmed a payment, so the user is told that it
 * went through. It carries no data and marks nothing as paid itself.
 */
class PaymentSuccessException : Exception()

/** The user tried to give points back while a deactivation is still in progress. */
class DrabeVoInProgressDeactivationException : Exception()

/** The payment was cancelled before the backend confirmed it. */
class CancelPaymentException : Exception()
