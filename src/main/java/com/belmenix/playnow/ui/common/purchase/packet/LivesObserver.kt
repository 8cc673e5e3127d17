package com.belmenix.playnow.ui.common.purchase.packet

/**
 * The START-tenant activation requests of PacketActivationViewModel: [onRequest] runs for a request
 * (it copies the remote start data into the view model's state), [onCleared] when they end.
 */
class LivesObserver(val onRequest: () -> Unit, val onCleared: () -> Unit) {
    /** The dialog's order-call request: the call last sent, whether the request went through, and how a call is made. */
    var currentCall: retrofit2.Call<Void>? = null
    var completed = false
    lateinit var callFactory: () -> retrofit2.Call<Void>
}
