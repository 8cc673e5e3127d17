package com.belmenix.playnow.ui.common.purchase.packet

/** Activating a packet failed; [cause] is the backend's or the network's failure. */
class ActivatePacketFailureException(cause: Throwable?) : Exception(cause)

/** Deactivating a packet failed; [message] is the backend's error body. */
class DeactivatePacketFailureException(message: String?) : Exception(message)
