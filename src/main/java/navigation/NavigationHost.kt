package navigation

/** A host that steps back in its own stack of screens (the name the player's value mapper casts to). */
typealias NavigationHost = Navigator
