package callbacks

/** Receives the item that a list row hands over when it is clicked. */
typealias ResultCallback<T> = (T) -> Unit
