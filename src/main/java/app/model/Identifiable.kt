package app.model

/** An entry with an id, as the keyed caches keep them (the list item of the lists they feed). */
typealias Identifiable = app.list2.ListItem
