package app.network3

/** Fetches one value; [fetch] hands its Result to the callback. */
interface DataFetcher {
    fun fetch(callback: (Any?) -> Unit)
}
