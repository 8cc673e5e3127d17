package app.callbacks

/** Receives one value (an item, a result); what it returns is up to the caller. */
interface ResultCallback : (Any?) -> Any?
