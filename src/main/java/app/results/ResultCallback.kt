package app.results

/**
 * A callback that receives one value (a result, an event or a response) and may answer with one.
 */
typealias ResultCallback = (Any?) -> Any?
