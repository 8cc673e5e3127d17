package app.callbacks

/** The action a list section runs when its header is clicked; the default does nothing. */
typealias ItemFormatter = () -> Any?
