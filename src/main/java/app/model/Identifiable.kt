package app.model

/** An entry with an id, of any id type ([model.Identifiable]). */
typealias Identifiable = model.Identifiable<*>
