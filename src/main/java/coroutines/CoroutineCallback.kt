package coroutines

/** The callback type of PlayerEventHandler2; it declares no members (its implementers add their own). */
interface CoroutineCallback
