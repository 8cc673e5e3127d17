package app.functions

/**
 * A callback that receives a finished [Result]; what it returns is ignored by the callers.
 */
interface ResultCallback : (Result<*>) -> Any?
