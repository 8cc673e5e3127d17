package app.items

/** The last row of the home list: the error card that a failure of the user packets gives. */
typealias UpcInfoItem = ErrorItem
