package app.playnow.results

/** Receives one outcome (a Result or a value) of a login step or an observed value. */
typealias ResultCallback = (Any?) -> Any?
