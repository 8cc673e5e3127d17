package items

/** The home list's error row under the name the EPG transforms import. */
typealias ErrorItem = app.items.ErrorItem
