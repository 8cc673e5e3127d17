package app.items

/**
 * What a row of a sectioned screen hands to its click callbacks (a section, a product, a programme,
 * a packet); each callback casts it to the kind its row shows.
 */
typealias PlayNowItem = Any?

/** The packet row's clicked entry, handed on as [PlayNowItem] is. */
typealias Content = Any?
