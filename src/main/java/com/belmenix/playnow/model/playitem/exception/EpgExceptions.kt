package com.belmenix.playnow.model.playitem.exception

/** The live has no programme (EPG item) to play. */
class EmptyEpgException @JvmOverloads constructor(message: String? = "No EPG item to play") : IllegalStateException(message)

/** A programme that has not started yet was asked to play. */
class FutureEpgUnavailableException @JvmOverloads constructor(message: String? = "EPG item has not started yet") :
    IllegalStateException(message)
