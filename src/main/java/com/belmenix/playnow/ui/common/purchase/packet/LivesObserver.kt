package com.belmenix.playnow.ui.common.purchase.packet

/**
 * The START-tenant activation requests of PacketActivationViewModel: [onRequest] runs for a request
 * (it copies the remote start data into the view model's state), [onCleared] when they end.
 */
class LivesObserver(val onRequest: () -> Unit, val onCleared: () -> Unit)
