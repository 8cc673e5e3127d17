package functions

/** Receives one value (a result, an emitted value); what it returns is up to the caller. */
interface ResultCallback : (Any?) -> Any?
