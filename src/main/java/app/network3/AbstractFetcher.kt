/*
 * Fetches by enqueuing the Call that getCall returns, with the callback wrapped in ResultCallback.
 */
package app.network3

import app.network.ResultCallback
import retrofit2.Call

abstract class AbstractFetcher<T> : DataFetcher {
    override fun fetch(callback: (Any?) -> Unit) {
        getCall().enqueue(ResultCallback(0, callback))
    }

    abstract fun getCall(): Call<T>
}
